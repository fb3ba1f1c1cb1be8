/*
 * Click handler that finishes the MUserCenter activity, returning to the screen that opened the
 * user center.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭用户中心
 * 
 */
final class UserCenterCloseClick implements View.OnClickListener {
	/** 用户中心模块 */
	final MUserCenter userCenter;

	/**
	 * 构造方法
	 * 
	 * @param mUserCenter
	 *            - 模块
	 */
	UserCenterCloseClick(MUserCenter mUserCenter) {
		userCenter = mUserCenter;
	}

	public final void onClick(View v) {
		userCenter.finish();
	}
}
