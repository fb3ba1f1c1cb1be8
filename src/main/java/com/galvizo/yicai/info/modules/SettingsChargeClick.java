/*
 * Click handler that opens MCharge from settings, passing a back button label in the extras and
 * clearing any activities above an existing MCharge in the task.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 充值点击事件
 *
 */
final class SettingsChargeClick implements View.OnClickListener {
	/** 设置模块 */
	final MSheZhi settings;

	/**
	 * 构造方法
	 * @param home - 模块
	 */
	SettingsChargeClick(MSheZhi home) {
		settings = home;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(settings, MCharge.class);
		Bundle bundle = new Bundle();
		bundle.putString("key_backbtn_lbl", "设置");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settings.startActivity(intent);
	}
}
