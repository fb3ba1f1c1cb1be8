/*
 * Dialog button handler that dismisses the dialog it belongs to; the stored module is never read.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

/**
 * 取消弹出框按钮点击事件
 *
 */
final class DismissDialogClick implements DialogInterface.OnClickListener {
	/** 设置模块 */
	final MBaseModule settings;

	/**
	 * 构造方法
	 * @param mSheZhi - 模块
	 */
	DismissDialogClick(MBaseModule mSheZhi) {
		settings = mSheZhi;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
