/*
 * Click handler that closes the stock-picking screen by finishing the MAddAlert activity it was
 * built with.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭选股点击事件
 * 
 */
final class AddAlertCloseClick implements View.OnClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * @param home
	 */
	AddAlertCloseClick(MAddAlert home) {
		alert = home;
	}

	public final void onClick(View v) {
		alert.finish();
	}
}
