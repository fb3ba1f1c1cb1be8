/*
 * Confirm button of the logout dialog: clears the login fields in AppConfig, closes the main
 * screen if it is still open, and opens MLogin with the task top cleared.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.YiCaiInfo;

/**
 * 确定注销点击事件
 *
 */
final class LogoutConfirmClick implements DialogInterface.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * @param mSheZhi - 模块
	 */
	LogoutConfirmClick(MSheZhi mSheZhi) {
		settings = mSheZhi;
	}

	public final void onClick(DialogInterface dialog, int which) {
		AppConfig.accountName = "";
		// saveSettings runs after accountName is cleared but before session, isCompact and
		// loggedIn are reset.
		MBaseModule.saveSettings(settings);
		AppConfig.session = null;
		AppConfig.isCompact = false;
		AppConfig.loggedIn = false;
		if (null != YiCaiInfo.instance && !YiCaiInfo.instance.isFinishing()) {
			YiCaiInfo.instance.finish();
		}
		Intent i = new Intent(settings, MLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settings.startActivity(i);
		settings.finish();
	}
}
