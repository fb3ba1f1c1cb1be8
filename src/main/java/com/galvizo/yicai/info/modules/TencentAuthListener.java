/*
 * Handles the reply to a QQ authorization request. On success it may take a new
 * AppConfig.userToken from the reply, then asks the receiver's module to log in with QQ. On
 * failure it hides the loading indicator and shows the message.
 */
package com.galvizo.yicai.info.modules;

import com.galvizo.yicai.AppConfig;

/**
 * QQ 授权后取 openid 的回调：成功则以 openid 登录，失败则提示
 */
final class TencentAuthListener implements com.tencent.tauth.b.d {
	/** 授权广播接收器 */
	final MBaseModule$AuthReceiver receiver;

	TencentAuthListener(MBaseModule$AuthReceiver receiver) {
		this.receiver = receiver;
	}

	/** 请求成功 */
	public final void a(Object o) {
		if (o instanceof com.tencent.tauth.a.a_2) {
			AppConfig.userToken = ((com.tencent.tauth.a.a_2) o).a();
		}
		// loginQq runs even when the reply is of another type, using whatever token AppConfig
		// already holds.
		receiver.module.loginQq();
	}

	/** 请求失败 */
	public final void a(String msg) {
		receiver.module.dismissLoading();
		receiver.module.showToast(msg);
	}
}
