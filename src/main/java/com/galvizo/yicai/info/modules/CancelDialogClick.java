/*
 * Dialog button handler that only dismisses the dialog; the stored MSheZhi is not used by onClick.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

/**
 * 取消弹出框按钮点击事件
 *
 */
final class CancelDialogClick implements DialogInterface.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * @param mSheZhi - 模块
	 */
	CancelDialogClick(MSheZhi mSheZhi) {
		settings = mSheZhi;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
