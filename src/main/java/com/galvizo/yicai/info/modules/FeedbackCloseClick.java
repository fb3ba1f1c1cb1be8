/*
 * Click handler that finishes the MSheZhiFeedback activity, closing the feedback screen and
 * returning to the screen below it.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭意见反馈
 * 
 */
final class FeedbackCloseClick implements View.OnClickListener {
	/** 意见反馈模块 */
	final MSheZhiFeedback feedback;

	/**
	 * 构造方法
	 * 
	 * @param mSheZhiFeedback
	 *            - 模块
	 */
	FeedbackCloseClick(MSheZhiFeedback mSheZhiFeedback) {
		feedback = mSheZhiFeedback;
	}

	public final void onClick(View v) {
		feedback.finish();
	}
}
