/*
 * Turns the automatic theme on or off; when on, it picks day or night from the current hour and
 * locks the theme switch at that value.
 */
package com.galvizo.yicai.info.modules;

import android.widget.CompoundButton;

import com.galvizo.yicai.AppConfig;

import java.util.Calendar;

/**
 * 勾选状态改变监听器，勾选时按当前时间（6点到18点之间为白天）设置开关状态
 * 
 */
final class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 设置模块
	 */
	NightModeCheckListener(MSheZhi home) {
		settings = home;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		AppConfig.autoTheme = isChecked;
		Calendar now = Calendar.getInstance();
		int t_hh = now.get(Calendar.HOUR_OF_DAY);
		// Day means hours 7 through 17: at 6 or 18 the theme is night, at 7 or 17 it is day.
		boolean t_day = t_hh > 6 && t_hh < 18;
		if (AppConfig.autoTheme) {
			if (t_day) {
				AppConfig.dayTheme = true;
			} else {
				AppConfig.dayTheme = false;
			}
			settings.ggThemeSwitch.setSwitchEnabled(false);
			settings.ggThemeSwitch
					.setChecked(AppConfig.dayTheme);
		} else {
			settings.ggThemeSwitch.setSwitchEnabled(true);
		}
	}
}
