package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 意见反馈点击事件
 * 
 */
final class FeedbackSubmitClick implements View.OnClickListener {
	/** 意见反馈模块 */
	final MSheZhiFeedback feedback;

	/**
	 * 构造方法
	 * @param mSheZhiFeedback - 模块
	 */
	FeedbackSubmitClick(MSheZhiFeedback mSheZhiFeedback) {
		feedback = mSheZhiFeedback;
	}

	public final void onClick(View v) {
		// submitFeedback runs only when validateInput returns true; on false nothing more
		// happens.
		if (feedback.validateInput()) {
			feedback.submitFeedback();
		}
	}
}
