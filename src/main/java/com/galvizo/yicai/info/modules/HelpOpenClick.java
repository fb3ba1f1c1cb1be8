/*
 * Click handler that opens the MSheZhiHelp pages from the settings screen with an explicit intent,
 * leaving the settings screen running beneath them.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 开启帮助点击事件
 * 
 */
final class HelpOpenClick implements View.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * 
	 * @param mSheZhi
	 *            - 模块
	 */
	HelpOpenClick(MSheZhi mSheZhi) {
		settings = mSheZhi;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(settings, MSheZhiHelp.class);
		settings.startActivity(intent);
	}

}
