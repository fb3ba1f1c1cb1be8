/*
 * Click handler that starts the MChangePwd activity from the settings screen with an explicit
 * intent, leaving settings open beneath it.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.view.View;

/**
 * 修改密码点击事件
 * 
 */
final class OpenChangePwdClick implements View.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * 
	 * @param mSheZhi
	 *            - 模块
	 */
	OpenChangePwdClick(MSheZhi mSheZhi) {
		settings = mSheZhi;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(settings, MChangePwd.class);
		settings.startActivity(intent);
	}
}
