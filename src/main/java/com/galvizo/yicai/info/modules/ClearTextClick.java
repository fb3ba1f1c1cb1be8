/*
 * Click handler that empties the MAddAlert search field by setting its text to an empty string.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 清除文本点击事件处理监听器
 * 
 */
final class ClearTextClick implements View.OnClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * @param home
	 */
	ClearTextClick(MAddAlert home) {
		alert = home;
	}

	public final void onClick(View v) {
		alert.searchEdit.setText("");
	}
}
