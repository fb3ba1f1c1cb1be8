/*
 * Click handler that closes the MSheZhiIndex screen by finishing that activity.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭智能适配-点击事件
 * 
 */
final class IndexCloseClick implements View.OnClickListener {
	/** 智能适配模块 */
	final MSheZhiIndex index;

	/**
	 * 构造方法
	 * 
	 * @param mSheZhiIndex
	 *            - 模块
	 */
	IndexCloseClick(MSheZhiIndex mSheZhiIndex) {
		index = mSheZhiIndex;
	}

	public final void onClick(View v) {
		index.finish();
	}
}
