package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 
 * 设置项点击事件
 * 
 */
final class SettingsFClick implements View.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * @param home - 模块
	 */
	SettingsFClick(MSheZhi home) {
		settings = home;
	}

	public final void onClick(View v) {
		// Ignores the clicked view; each click calls openRiskTips on settings.
		settings.openRiskTips();
	}
}
