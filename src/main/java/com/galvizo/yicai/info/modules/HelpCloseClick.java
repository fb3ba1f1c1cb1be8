/*
 * Click handler that finishes the MSheZhiHelp activity, closing the help pages at once without
 * reaching the last page.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

/**
 * 关闭帮助点击事件
 * 
 */
final class HelpCloseClick implements View.OnClickListener {
	/** 帮助模块 */
	final MSheZhiHelp help;

	/**
	 * 构造方法
	 * 
	 * @param mSheZhiHelp
	 *            - 模块
	 */
	HelpCloseClick(MSheZhiHelp mSheZhiHelp) {
		help = mSheZhiHelp;
	}

	public final void onClick(View v) {
		help.finish();
	}
}
