/*
 * Touch listener that hides the MAddAlert search box on every touch event it receives.
 */
package com.galvizo.yicai.info.modules;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * 选股页面触摸监听器
 * 
 */
final class AddAlertTouchDismiss implements View.OnTouchListener {

	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 添加选股页面
	 */
	AddAlertTouchDismiss(MAddAlert home) {
		alert = home;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		alert.hideSearchBox();
		// Returning false leaves the event unconsumed, so the view still handles the touch
		// normally.
		return false;
	}
}
