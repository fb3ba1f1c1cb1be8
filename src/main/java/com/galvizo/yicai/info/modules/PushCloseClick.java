/*
 * Click handler that closes the push settings screen by finishing the MSheZhiPush activity.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 消息推送点击事件
 * 
 */
final class PushCloseClick implements View.OnClickListener {
	/** 消息推送模块 */
	final MSheZhiPush push;

	/**
	 * 构造方法
	 * 
	 * @param mSheZhiPush
	 *            - 推送模块
	 */
	PushCloseClick(MSheZhiPush mSheZhiPush) {
		push = mSheZhiPush;
	}

	public final void onClick(View v) {
		push.finish();
	}
}
