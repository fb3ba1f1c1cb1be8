/*
 * Takes a background load's result on the thread of this handler's looper. It always hides the
 * loading indicator first, then either keeps the loaded text in the module's pendingMessage or
 * shows a network-error toast.
 */
package com.galvizo.yicai.info.modules;

import android.os.Handler;
import android.os.Message;

/**
 * 在界面线程接收后台加载的结果（DataLoadRunnable）
 */
final class UiHandler extends Handler {
	/** 当前模块 */
	final MBaseModule module;

	UiHandler(MBaseModule module) {
		this.module = module;
	}

	@Override
	public final void handleMessage(Message msg) {
		module.dismissLoading();
		// 1: the text was loaded; 0: loading failed.
		if (msg.what == 1) {
			module.pendingMessage = (String) msg.obj;
		} else {
			module.showToast("网络异常，请检查网络。");
		}
	}
}
