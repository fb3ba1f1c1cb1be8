/*
 * Launch screen that picks the first step from state already loaded into AppConfig: the help
 * pages, one of three automatic logins, or the login screen. setupData tries the branches in
 * order, so a saved QQ token wins over a Sina name, and a Sina name over a phone account. The help
 * and login-screen branches start another activity and finish this one. The login branches keep
 * this screen open behind a loading indicator, and Back asks to exit instead of closing it.
 */
package com.galvizo.yicai.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.galvizo.social.WeiboSession;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.modules.MBaseModule;
import com.galvizo.yicai.info.modules.MLogin;
import com.galvizo.yicai.info.modules.MSheZhiHelp;

/**
 * 启动窗口：读取保存的设置（MBaseModule.onCreate），首次使用显示帮助页（之后进入登录），
 * 保存了账号时自动登录，否则进入登录窗口。登录成功后由 MBaseModule.onLoginResponse 转到预测首页。
 */
public class CStockHome extends MBaseModule {

	@Override
	public void handleIntent(Intent intent) {
	}

	@Override
	public void initViews() {
		setContentView(R.layout.cstock_home);
	}

	@Override
	public void setupData() {
		if (AppConfig.firstUse) {
			// 首次使用：帮助页，最后一页之后打开登录窗口
			startActivity(new Intent(this, MSheZhiHelp.class));
			finish();
		} else if (AppConfig.loginType == 3 && !TextUtils.isEmpty(AppConfig.userToken)) {
			// QQ 账号
			showLoading("正在登录...");
			loginQq();
		} else if (AppConfig.loginType == 4 && !TextUtils.isEmpty(AppConfig.sinaUserName)
				&& restoreSinaName()) {
			// 新浪微博账号
			showLoading("正在登录...");
			// restoreSinaName runs only after the type and saved-name checks pass, since && stops
			// at the first false; if the restored Weibo name is empty, the phone-account branch or
			// the login screen is tried next.
			loginSina();
		} else if (!TextUtils.isEmpty(AppConfig.publicKeyPath) && !TextUtils.isEmpty(AppConfig.accountName)) {
			// 手机号和密码
			showLoading("正在登录...");
			// publicKeyPath and accountName are the fields TestSupport.saveAccount fills with the
			// phone number and the password.
			login((short) 0, AppConfig.publicKeyPath, AppConfig.accountName, getDeviceSerial());
		} else {
			startActivity(new Intent(this, MLogin.class));
			finish();
		}
	}

	/**
	 * Restores the saved Sina sign-in state; true when it holds a Weibo name to log in with.
	 */
	private boolean restoreSinaName() {
		WeiboSession.restoreSinaState(this);
		return !TextUtils.isEmpty(WeiboSession.sinaWeiboName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the launch screen closes only through the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
