/*
 * Click handler that dismisses the dialog held in the MUserCenter field named dialog; that field
 * must be non-null when clicked.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭弹出框点击事件
 * 
 */
final class DismissPopupClick implements View.OnClickListener {
	/** 用户中心模块 */
	final MUserCenter userCenter;

	/**
	 * 构造方法
	 * @param mUserCenter - 模块
	 */
	DismissPopupClick(MUserCenter mUserCenter) {
		userCenter = mUserCenter;
	}

	public final void onClick(View v) {
		userCenter.dialog.dismiss();
	}
}
