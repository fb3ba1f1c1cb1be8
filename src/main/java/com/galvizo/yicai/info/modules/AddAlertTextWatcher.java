/*
 * Text watcher for the MAddAlert search field that, after each edit, makes the result list visible
 * and searches again with the current text. Only afterTextChanged does any work; the other two
 * callbacks are empty.
 */
package com.galvizo.yicai.info.modules;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 选股文字监听器
 * 
 */
final class AddAlertTextWatcher implements TextWatcher {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * 
	 * @param home
	 *            - 添加-选股模块
	 */
	AddAlertTextWatcher(MAddAlert home) {
		alert = home;
	}

	public final void afterTextChanged(Editable s) {
		// resultList can be null; then only the search step below runs.
		if (null != alert.resultList) {
			alert.resultList.setVisibility(View.VISIBLE);
		}
		// Reads searchEdit rather than s; empty text skips searchGoods.
		String idx = alert.searchEdit.getText().toString();
		if (idx.length() > 0) {
			alert.searchGoods(idx);
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}
}
