/*
 * Click handler that finishes the MShareLogin activity, closing the login screen.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class ShareLoginCloseListener implements View.OnClickListener
{
	final MShareLogin login;
	ShareLoginCloseListener(MShareLogin mShareLogin) {
		login = mShareLogin;
	}

	public final void onClick(View view) {
		login.finish();
	}
}
