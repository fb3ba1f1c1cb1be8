package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.OnSwitchChangedListener;

/**
 * 标志位改变监听器
 *
 */
final class FlagSetterListener implements OnSwitchChangedListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * @param home - 设置模块
	 */
	FlagSetterListener(MSheZhi home) {
		settings = home;
	}

	public final void onSwitchChanged(boolean isOn) {
		// The switch state goes straight to AppConfig.offlineDownload; nothing is saved here.
		AppConfig.offlineDownload = isOn;
	}
}
