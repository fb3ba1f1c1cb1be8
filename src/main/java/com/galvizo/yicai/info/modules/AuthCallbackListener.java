/*
 * Callback for the token request started by AuthWebViewClient: success stores the token and saves
 * state, failure toasts the message.
 */
package com.galvizo.yicai.info.modules;

import android.os.Handler;

import com.galvizo.yicai.AppConfig;

import cn.galvizo.social.WeiboSession;

/**
 * 回调监听器
 *
 */
final class AuthCallbackListener implements com.tencent.tauth.b.d {
	/** Web浏览客户端 */
	final AuthWebViewClient webClient;

	/**
	 * 构造方法
	 * @param home - 浏览器客户端
	 */
	AuthCallbackListener(AuthWebViewClient home) {
		webClient = home;
	}

	/** 请求成功 */
	public final void a(Object o) {
		if (o instanceof com.tencent.tauth.a.a_2) {
			com.tencent.tauth.a.a_2 t = (com.tencent.tauth.a.a_2) o;
			AppConfig.userToken = t.a();
		}
		WeiboSession.saveTencentState(webClient.activity);
		// Sends 0 to close the progress dialog, then 1 after onAuthComplete, which AuthHandler
		// treats as show.
		webClient.activity.progressHandler.sendEmptyMessage(0);
		webClient.activity.onAuthComplete();
		webClient.activity.progressHandler.sendEmptyMessage(1);	
	}

	/** 请求失败 */
	public final void a(String msg) {
		// Posts the toast through a Handler on the calling thread's looper.
		Handler mainThread = new Handler();
		mainThread.post(new ToastRunnable(this, msg));
	}
}
