/*
 * Touch listener that opens the MAddAlert search box for the search field on every touch event.
 */
package com.galvizo.yicai.info.modules;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸股票监听器
 * 
 */
final class AddAlertTouchListener implements View.OnTouchListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 选股模块
	 */
	AddAlertTouchListener(MAddAlert home) {
		alert = home;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		alert.showSearchBox(alert.searchEdit);
		// Returning true consumes the event, so the touched view's own touch handling does not
		// run.
		return true;
	}
}
