/*
 * Click handler that opens the MChangePwd screen from the user center with an explicit intent; the
 * user center activity is not finished.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 用户信息界面修改密码事件
 * 
 */
final class UserCenterChangePwdClick implements View.OnClickListener {
	/** 用户中心模块 */
	final MUserCenter userCenter;

	/**
	 * 构造方法
	 * 
	 * @param mUserCenter
	 *            - 模块
	 */
	UserCenterChangePwdClick(MUserCenter mUserCenter) {
		userCenter = mUserCenter;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(userCenter, MChangePwd.class);
		userCenter.startActivity(intent);
	}
}
