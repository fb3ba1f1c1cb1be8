/*
 * Click handler that forwards every tap on its view to AlertHome.openAlertList, whichever view
 * fired.
 */
package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeActionClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeActionClickListener(AlertHome home) {
		this.home = home;
	}

	public final void onClick(View view) {
		home.openAlertList();
	}
}
