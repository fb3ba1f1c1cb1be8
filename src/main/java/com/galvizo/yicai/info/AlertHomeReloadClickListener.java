package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeReloadClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeReloadClickListener(AlertHome home) {
		this.home = home;
	}

	/**
	 * Clicking moves the calendar to the previous month, the same as on a data change.
	 */
	public final void onClick(View view) {
		home.goToPreviousMonth();
	}
}
