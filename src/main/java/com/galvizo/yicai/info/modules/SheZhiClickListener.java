/*
 * Click handler that opens the recommend page through AppConfig.openRecommend, starting from the
 * MSheZhi activity with a fixed label.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

import com.galvizo.yicai.AppConfig;

final class SheZhiClickListener implements View.OnClickListener
{
	final MSheZhi sheZhi;
	SheZhiClickListener(MSheZhi mSheZhi) {
		sheZhi = mSheZhi;
	}

	@Override
	public final void onClick(View view) {
		AppConfig.openRecommend(sheZhi, "设置");
	}
}
