/*
 * When the calendar reports a selected row, scrolls AlertHome's list view to that same index.
 */
package com.galvizo.yicai.info;

import cn.galvizo.wlw.CalendarRowListener;

final class AlertHomeSelectionListener implements CalendarRowListener {
	final AlertHome home;

	AlertHomeSelectionListener(AlertHome home) {
		this.home = home;
	}

	@Override
	public final void onRowSelected(int idx) {
		home.listView.setSelection(idx);
	}
}
