/*
 * Click handler that flips the MAddAlert screen between step 0 and step 1.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 切换选股步骤点击事件
 * 
 */
final class AddAlertToggleClick implements View.OnClickListener {
	/** 选股模块 */
	final MAddAlert alert;

	/**
	 * 构造方法
	 * @param home - 选股模块
	 */
	AddAlertToggleClick(MAddAlert home) {
		alert = home;
	}

	public final void onClick(View v) {
		// Step 1 goes to 0; any other step, for example 0 or 2, goes to 1.
		alert.showStep(alert.step == 1 ? 0 : 1);
	}
}
