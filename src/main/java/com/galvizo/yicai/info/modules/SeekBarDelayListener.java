/*
 * Seek bar listener that sets the refresh interval from the bar position and shows it in seconds
 * on the settings screen.
 */
package com.galvizo.yicai.info.modules;

import android.widget.SeekBar;

import com.galvizo.yicai.AppConfig;

/**
 * 拖动条改变监听器
 * 
 */
final class SeekBarDelayListener implements SeekBar.OnSeekBarChangeListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 设置模块
	 */
	SeekBarDelayListener(MSheZhi home) {
		settings = home;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is added to refreshOffset: offset 5 and progress 10 give 15, shown as 15秒; the
		// label is skipped if null.
		AppConfig.refreshTime = settings.refreshOffset + progress;
		if (null != settings.refreshLabel) {
			settings.refreshLabel
					.setText(String.valueOf(AppConfig.refreshTime) + "秒");
		}
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
}
