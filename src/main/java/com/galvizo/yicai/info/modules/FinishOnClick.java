/*
 * Click listener that closes the purchase screen by calling finish on MBook.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 购买 - 返回按钮：关闭窗口
 */
final class FinishOnClick implements View.OnClickListener {
	/** 模块 */
	final MBook book;

	FinishOnClick(MBook module) {
		book = module;
	}

	public final void onClick(View v) {
		book.finish();
	}
}
