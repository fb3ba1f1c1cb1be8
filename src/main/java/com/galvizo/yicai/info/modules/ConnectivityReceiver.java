package com.galvizo.yicai.info.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络连接状态广播：网络断开时提示
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	/** 当前模块 */
	final MBaseModule module;

	ConnectivityReceiver(MBaseModule module) {
		this.module = module;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Only connectivity-change broadcasts count; a null intent or any other action is ignored.
		if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// A toast shows only when the module reports no network. Regaining a connection shows
			// nothing.
			if (module.isNetworkUnavailable()) {
				module.showToast("网络连接不可用，请检查网络。");
			}
		}
	}
}
