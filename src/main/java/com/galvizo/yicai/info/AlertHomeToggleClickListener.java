package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeToggleClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeToggleClickListener(AlertHome home) {
		this.home = home;
	}

	/**
	 * Clicking moves the calendar to the next month through AlertHome.
	 */
	public final void onClick(View view) {
		home.goToNextMonth();
	}
}
