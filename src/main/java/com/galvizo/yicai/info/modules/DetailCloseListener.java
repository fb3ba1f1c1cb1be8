/*
 * Closes the alert list screen it was built with, by calling finish on it when the view is tapped.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;

final class DetailCloseListener implements View.OnClickListener {
	final MBaseAlertList detail;

	DetailCloseListener(MBaseAlertList detail) {
		this.detail = detail;
	}

	@Override
	public final void onClick(View view) {
		this.detail.finish();
	}
}
