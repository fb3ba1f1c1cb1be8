/*
 * Click handler that opens the MAbout screen from the user center with an explicit intent; the
 * user center stays open below it.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 关于点击事件
 * 
 */
final class OpenAboutClick implements View.OnClickListener {
	/** 用户中心模块 */
	final MUserCenter userCenter;

	/**
	 * 构造方法
	 * @param mUserCenter - 模块
	 */
	OpenAboutClick(MUserCenter mUserCenter) {
		userCenter = mUserCenter;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(userCenter, MAbout.class);
		userCenter.startActivity(intent);
	}
}
