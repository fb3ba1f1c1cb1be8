/*
 * Click handler that hides the search box on the MAddAlert screen and then clears the clicked
 * view's pressed state.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 选股页面点击事件，处理后取消按下状态
 * 
 */
final class AddAlertDismissClick implements View.OnClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 */
	AddAlertDismissClick(MAddAlert home) {
		alert = home;
	}

	public final void onClick(View v) {
		alert.hideSearchBox();
		v.setPressed(false);
	}
}
