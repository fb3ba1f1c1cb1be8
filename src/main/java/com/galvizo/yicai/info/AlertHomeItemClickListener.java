/*
 * On click, moves AlertHome's calendar view to today via goToToday, and does nothing while
 * calendarView is still null.
 */
package com.galvizo.yicai.info;

import android.view.View;

final class AlertHomeItemClickListener implements View.OnClickListener {
	final AlertHome home;

	AlertHomeItemClickListener(AlertHome home) {
		this.home = home;
	}

	public final void onClick(View view) {
		if (home.calendarView != null) {
			home.calendarView.goToToday();
		}
	}
}
