/*
 * Dismiss listener that sends the user to the login window after a failed-login notice closes,
 * unless the notice was shown by the login window itself.
 */
package com.galvizo.yicai.info.modules;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 登录失败提示关闭后转到登录窗口
 */
final class LoginRedirectOnDismiss implements DialogInterface.OnDismissListener {
	/** 当前模块 */
	final MBaseModule module;

	LoginRedirectOnDismiss(MBaseModule module) {
		this.module = module;
	}

	public final void onDismiss(DialogInterface dialog) {
		// The login window itself stays where it is.
		if (!(module instanceof MLogin)) {
			Intent intent = new Intent(module, MLogin.class);
			// With CLEAR_TOP, a login window already in the task comes forward and the screens
			// above it close; this module then finishes as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			module.startActivity(intent);
			module.finish();
		}
	}
}
