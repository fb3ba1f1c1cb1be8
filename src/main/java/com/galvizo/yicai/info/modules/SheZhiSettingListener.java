/*
 * Click handler that calls AppConfig.openBook from MSheZhi with a fixed label and the current text
 * of bookButton.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.AppConfig;

final class SheZhiSettingListener implements View.OnClickListener
{
	final MSheZhi sheZhi;
	SheZhiSettingListener(MSheZhi mSheZhi) {
		sheZhi = mSheZhi;
	}

	@Override
	public final void onClick(View view) {
		AppConfig.openBook(sheZhi, "设置", sheZhi.bookButton.getText().toString());
	}
}
