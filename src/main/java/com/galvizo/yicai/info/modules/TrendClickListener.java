/*
 * Closes the MAbout window by calling finish on the module given at construction, whenever its
 * back button is clicked.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关于 - 返回按钮：关闭窗口
 */
final class TrendClickListener implements View.OnClickListener {
	/** 模块 */
	final MAbout about;

	TrendClickListener(MAbout module) {
		about = module;
	}

	public final void onClick(View v) {
		about.finish();
	}
}
