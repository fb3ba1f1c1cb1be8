package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeRefreshClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeRefreshClickListener(AlertHome home) {
		this.home = home;
	}

	/**
	 * Clicking delegates to openUserCenter on the owning AlertHome.
	 */
	public final void onClick(View view) {
		home.openUserCenter();
	}
}
