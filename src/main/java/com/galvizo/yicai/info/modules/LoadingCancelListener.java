/*
 * Cancel listener for the loading dialog. It cancels the module's own request task, if one exists,
 * and then every operation in the OperationQueue instance returned by getInstance.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

import com.galvizo.net.http.OperationQueue;

/**
 * 取消“请求中”进度框时取消正在进行的请求
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	/** 当前模块 */
	final MBaseModule module;

	LoadingCancelListener(MBaseModule module) {
		this.module = module;
	}

	public final void onCancel(DialogInterface dialog) {
		if (module.requestTask != null) {
			module.requestTask.cancelAll();
		}
		OperationQueue.getInstance().cancelAll();
	}
}
