/*
 * Click handler that forwards every tap to AlertHome.openSearch, whichever view was clicked.
 */
package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeBackClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeBackClickListener(AlertHome home) {
		this.home = home;
	}

	public final void onClick(View view) {
		home.openSearch();
	}
}
