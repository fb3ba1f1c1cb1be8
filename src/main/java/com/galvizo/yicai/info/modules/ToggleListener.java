package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.OnSwitchChangedListener;

/**
 * 开关切换监听器
 * 
 */
final class ToggleListener implements OnSwitchChangedListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 设置模块
	 */
	ToggleListener(MSheZhi home) {
		settings = home;
	}

	public final void onSwitchChanged(boolean value) {
		// Writes the switch value to dayTheme; NightModeCheckListener also overwrites this
		// field.
		AppConfig.dayTheme = value;
	}
}
