/*
 * Click listener for the exit dialog's button that leaves shutting the app down to the module's
 * exitApp.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 退出对话框的“退出”按钮：退出程序
 */
final class ExitCancelClick implements View.OnClickListener {
	/** 当前模块 */
	final MBaseModule module;

	ExitCancelClick(MBaseModule module) {
		this.module = module;
	}

	public final void onClick(View v) {
		module.exitApp();
	}
}
