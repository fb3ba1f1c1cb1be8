/*
 * Cancel listener for the upgrade download dialog that marks the module's download as cancelled
 * and disconnects its open connection, if there is one.
 */
package com.galvizo.yicai.info.modules;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 取消升级下载进度框时中止下载
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	/** 当前模块 */
	final MBaseModule module;
	/** 下载进度框 */
	final ProgressDialog dialog;

	ProgressCancelListener(MBaseModule module, ProgressDialog dialog) {
		this.module = module;
		this.dialog = dialog;
	}

	public final void onCancel(DialogInterface d) {
		// The flag is set first, so code that checks it can stop even when no connection exists
		// yet.
		module.downloadCancelled = true;
		if (module.downloadConn != null) {
			module.downloadConn.disconnect();
		}
	}
}
