package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 设置项点击事件
 * 
 */
final class SettingsReloadClick implements View.OnClickListener {

	final MSheZhi settings;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 设置模块
	 */
	SettingsReloadClick(MSheZhi home) {
		settings = home;
	}

	public final void onClick(View v) {
		// Each click calls showLogoutDialog again; the clicked view is ignored.
		settings.showLogoutDialog();
	}
}
