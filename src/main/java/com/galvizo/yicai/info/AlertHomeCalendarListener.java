/*
 * Bridges calendar month events to AlertHome: a refresh logs a marker line and asks AlertHome for
 * the month's alerts, and a month change passes the display helper on for the title.
 */
package com.galvizo.yicai.info;

import android.util.MonthDisplayHelper;

import cn.galvizo.wlw.CalendarMonthListener;

import com.galvizo.yicai.AppLog;

final class AlertHomeCalendarListener implements CalendarMonthListener {
	final AlertHome home;

	AlertHomeCalendarListener(AlertHome home) {
		this.home = home;
	}

	@Override
	public final void onRefresh() {
		AppLog.log(toString() + "\t",
				"----------onShowCalendar-------------");
		home.requestMonthAlerts();
	}

	@Override
	public final void onMonthChanged(MonthDisplayHelper monthDisplayHelper) {
		home.updateMonthTitle(monthDisplayHelper);
	}
}
