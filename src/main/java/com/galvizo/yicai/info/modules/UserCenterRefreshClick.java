package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 用户信息界面点击事件
 * 
 */
final class UserCenterRefreshClick implements View.OnClickListener {
	/** 用户中心模块 */
	final MUserCenter userCenter;

	/**
	 * 构造方法
	 * 
	 * @param mUserCenter
	 *            - 模块
	 */
	UserCenterRefreshClick(MUserCenter mUserCenter) {
		userCenter = mUserCenter;
	}

	public final void onClick(View v) {
		// The result of showLogoutDialog is ignored here, unlike in FeedbackSubmitClick.
		userCenter.showLogoutDialog();
	}
}
