/*
 * Click listener that closes the change-password screen by calling finish on the MChangePwd
 * activity.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 修改密码 - 返回按钮：关闭窗口
 */
final class FinishPwdOnClick implements View.OnClickListener {
	/** 模块 */
	final MChangePwd changePwd;

	FinishPwdOnClick(MChangePwd module) {
		changePwd = module;
	}

	public final void onClick(View v) {
		changePwd.finish();
	}
}
