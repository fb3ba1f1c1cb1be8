/*
 * Click handler that starts the MSheZhiFeedback activity from the settings screen with an explicit
 * intent; the settings screen stays open beneath it.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 开启意见反馈点击事件
 * 
 */
final class FeedbackOpenClick implements View.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * @param mSheZhi - 模块
	 */
	FeedbackOpenClick(MSheZhi mSheZhi) {
		settings = mSheZhi;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(settings, MSheZhiFeedback.class);
		settings.startActivity(intent);
	}
}
