/*
 * Click handler that runs a stock search for the text currently in the MAddAlert search field.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 添加选股查询点击事件
 * 
 */
final class AddAlertSearchClick implements View.OnClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 选股模块
	 */
	AddAlertSearchClick(MAddAlert home) {
		alert = home;
	}

	public final void onClick(View v) {
		String idx = alert.searchEdit.getText().toString();
		// Empty input is ignored, so searchGoods never receives an empty string from here.
		if (idx.length() > 0) {
			alert.searchGoods(idx);
		}
	}
}
