package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 修改密码 - 提交按钮：输入检查通过后提交
 */
final class ChangePwdSubmitOnClick implements View.OnClickListener {
	/** 修改密码模块 */
	final MChangePwd changePwd;

	ChangePwdSubmitOnClick(MChangePwd module) {
		changePwd = module;
	}

	public final void onClick(View v) {
		// validateInput checks the three fields and shows the first failing message.
		if (changePwd.validateInput()) {
			changePwd.submitChangePwd(changePwd.oldPwdEdit.getText().toString(),
					changePwd.newPwdEdit.getText().toString(),
					changePwd.confirmPwdEdit.getText().toString());
		}
	}
}
