/*
 * Logs the user out from the user center: clears the account fields in AppConfig and all weibo
 * auth, saves settings, stops the push service, closes the main screen and returns to MLogin.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.YiCaiInfo;

import cn.galvizo.social.WeiboSession;

/**
 * 退出按钮监听器
 *
 */
final class LogoutClick implements View.OnClickListener {
	/** 用户中心模块 */
	final MUserCenter userCenter;

	/**
	 * 构造方法
	 * @param mUserCenter - 模块
	 */
	LogoutClick(MUserCenter mUserCenter) {
		userCenter = mUserCenter;
	}

	public final void onClick(View v) {
        AppConfig.publicKeyPath = "";
		AppConfig.accountName = "";
		AppConfig.session = null;
		AppConfig.isCompact = false;
		AppConfig.loggedIn = false;
        AppConfig.userId = "-1";
        AppConfig.loginType = 0;
        AppConfig.userToken = "";
        AppConfig.sinaUserName = "";
		WeiboSession.clearAllAuth(userCenter);
		// Runs after the fields are reset, so the saved settings carry the cleared values.
		MBaseModule.saveSettings(userCenter);
		// setPackage limits the service intent to this app's own package.
		userCenter.stopService(new Intent("com.galvizo.service.Push").setPackage(userCenter.getPackageName()));
		if (null != YiCaiInfo.instance && !YiCaiInfo.instance.isFinishing()) {
			YiCaiInfo.instance.finish();
		}
		Intent i = new Intent(userCenter, MLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		userCenter.startActivity(i);
		userCenter.finish();
	}
}
