/*
 * Click handler whose onClick returns at once, so clicks on any view it is attached to take no
 * action.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 无操作选股点击事件
 */
final class AddAlertNoopClick implements View.OnClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 */
	AddAlertNoopClick(MAddAlert home) {
		alert = home;
	}

	public final void onClick(View v) {
		return;
	}
}
