/*
 * Clears the change-password inputs whenever the dialog it is set on is dismissed, whatever closed
 * it.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

/**
 * 修改密码 - 结果提示关闭后清空输入框
 */
final class ChangePwdOnDismiss implements DialogInterface.OnDismissListener {
	/** 修改密码模块 */
	final MChangePwd changePwd;

	ChangePwdOnDismiss(MChangePwd module) {
		changePwd = module;
	}

	public final void onDismiss(DialogInterface dialog) {
		changePwd.clearInputs();
	}
}
