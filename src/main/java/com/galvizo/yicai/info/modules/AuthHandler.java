/*
 * Handler that opens and closes the web activity's progress dialog: message 0 dismisses it and
 * clears the field, while any other what value creates the dialog if needed and shows it.
 */
package com.galvizo.yicai.info.modules;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 处理进度框显示与关闭的消息
 * 
 */
final class AuthHandler extends Handler {
	/** Web浏览模块 */
	final TAuthWebViewActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - Web浏览模块
	 */
	AuthHandler(TAuthWebViewActivity home) {
		activity = home;
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 *            - 消息
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// Dismissing also nulls the field, so the next show builds a fresh dialog.
			if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;
		default:
			if (null == activity.progressDialog) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog
						.setMessage("网络请求中,请稍候... ");
			}
			// A finishing activity must not show a dialog; the catch covers a window that is
			// already gone.
			if (!activity.isFinishing()) {
				if (!activity.progressDialog.isShowing()) {
					try {
						activity.progressDialog.show();
					} catch (Exception e) {
						Log.d("tauthdemo", "activity is finished.");
					}
				}
			}
			break;
		}
	}
}
