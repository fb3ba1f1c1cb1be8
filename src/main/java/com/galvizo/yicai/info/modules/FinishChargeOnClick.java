/*
 * Click listener that closes the recharge-card screen by calling finish on the MCharge activity.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 卡密充值 - 返回按钮：关闭窗口
 */
final class FinishChargeOnClick implements View.OnClickListener {
	/** 模块 */
	final MCharge charge;

	FinishChargeOnClick(MCharge module) {
		charge = module;
	}

	public final void onClick(View v) {
		charge.finish();
	}
}
