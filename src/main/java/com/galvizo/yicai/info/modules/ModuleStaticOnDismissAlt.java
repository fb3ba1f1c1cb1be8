/*
 * Dismiss listener that stores the module, action and stocks it is given and takes no step when
 * the dialog closes.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;

import java.util.Vector;

/**
 * 自选股操作失败的提示关闭：列表未改变，无需处理
 */
final class ModuleStaticOnDismissAlt implements DialogInterface.OnDismissListener {
	/** 当前模块 */
	final MBaseModule module;
	/** 操作类型 */
	final int action;
	/** 操作的股票 */
	final Vector items;

	ModuleStaticOnDismissAlt(MBaseModule module, int action, Vector items) {
		this.module = module;
		this.action = action;
		this.items = items;
	}

	/**
	 * Left empty, so closing this dialog neither saves settings nor changes the watchlist.
	 */
	public final void onDismiss(DialogInterface dialog) {
	}
}
