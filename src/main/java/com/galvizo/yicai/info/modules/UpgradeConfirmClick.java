/*
 * Confirm handler of the upgrade prompt: it always dismisses the dialog first, then either records
 * the URL in MBaseModule.downloadInfo and starts downloadUpgrade, or calls openUpgradeUrl.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

/**
 * 升级提示的确认按钮：有存储卡时下载新版本安装包，否则用浏览器打开升级地址
 */
final class UpgradeConfirmClick implements DialogInterface.OnClickListener {
	/** 当前模块 */
	final MBaseModule module;

	UpgradeConfirmClick(MBaseModule module) {
		this.module = module;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A null or empty URL stops here, after the prompt is already closed.
		if (module.upgradeUrl == null || module.upgradeUrl.length() == 0) {
			return;
		}
		if (module.isSdCardMounted()) {
			MBaseModule.downloadInfo = new TextHolder(module.upgradeUrl);
			module.downloadUpgrade();
		} else {
			module.openUpgradeUrl();
		}
	}
}
