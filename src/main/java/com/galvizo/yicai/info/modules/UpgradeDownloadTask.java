/*
 * A background thread downloads the upgrade package into a file, closes the progress dialog, and
 * hands the file to installPackage unless the download failed or was cancelled.
 */
package com.galvizo.yicai.info.modules;

import android.app.ProgressDialog;

import java.io.File;
import java.io.IOException;

/**
 * 下载新版本安装包，完成后打开安装界面
 */
final class UpgradeDownloadTask extends Thread {
	/** 当前模块 */
	final MBaseModule module;
	/** 下载进度框 */
	final ProgressDialog dialog;

	UpgradeDownloadTask(MBaseModule module, ProgressDialog dialog) {
		this.module = module;
		this.dialog = dialog;
	}

	public final void run() {
		// Reset before the download starts, so a cancel left over from an earlier run does not
		// block this install; the flag is read again only after downloadFile returns.
		module.downloadCancelled = false;
		File file = null;
		try {
			file = module.downloadFile(module.upgradeUrl, dialog);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after both a finished download and an IOException, so the dialog never stays
		// open.
		dialog.dismiss();
		if (file != null && !module.downloadCancelled) {
			module.installPackage(file);
		}
	}
}
