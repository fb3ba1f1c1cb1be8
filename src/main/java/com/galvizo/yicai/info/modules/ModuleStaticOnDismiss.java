/*
 * Dismiss listener that saves the module's settings through MBaseModule.saveSettings whenever the
 * dialog closes, whatever action or stocks it was built with.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * 自选股操作成功的提示关闭后保存设置（含自选股列表）
 */
final class ModuleStaticOnDismiss implements DialogInterface.OnDismissListener {
	/** 当前模块 */
	final MBaseModule module;
	/** 操作类型 */
	final int action;
	/** 操作的股票 */
	final Vector items;

	ModuleStaticOnDismiss(MBaseModule module, int action, Vector items) {
		this.module = module;
		this.action = action;
		this.items = items;
	}

	public final void onDismiss(DialogInterface dialog) {
		MBaseModule.saveSettings(module);
	}
}
