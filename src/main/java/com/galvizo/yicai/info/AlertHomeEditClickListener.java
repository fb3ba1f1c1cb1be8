package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeEditClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeEditClickListener(AlertHome home) {
		this.home = home;
	}

	/**
	 * Clicking opens the add-alert screen through AlertHome.
	 */
	public final void onClick(View view) {
		home.openAddAlert();
	}
}
