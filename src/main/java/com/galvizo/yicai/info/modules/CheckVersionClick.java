/*
 * Click handler that shows a loading message first and then starts an upgrade check on the given
 * module.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 检查版本更新点击事件
 * 
 */
final class CheckVersionClick implements View.OnClickListener {
	/** 设置模块 */
	final MBaseModule settings;

	/**
	 * 构造方法
	 * @param home - 模块
	 */
	CheckVersionClick(MBaseModule home) {
		settings = home;
	}

	public final void onClick(View v) {
		settings
				.showLoading("正在检查版本，请稍后......");
		settings.checkUpgrade(true);
	}
}
