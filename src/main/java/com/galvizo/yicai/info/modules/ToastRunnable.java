package com.galvizo.yicai.info.modules;

import android.widget.Toast;

/**
 * 显示信息
 *
 */
final class ToastRunnable implements Runnable {
	/** 回调监听器 */
	final AuthCallbackListener callback;
	
	/** 消息 */
	private final String message;

	/**
	 * 构造方法
	 * @param home - 回调监听器
	 * @param msg - 信息
	 */
	ToastRunnable(AuthCallbackListener home, String msg) {
		callback = home;
		message = msg;
	}	public final void run() {
		// Application context keeps the toast independent of the activity window.
		Toast.makeText(callback.webClient.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
