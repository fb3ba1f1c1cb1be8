/*
 * Keeps the calendar in step with the alert list. onScroll only records the first visible row.
 * When scrolling stops (state 0, idle), that row's date2 becomes a CalendarDay, and its index in
 * alertDates is posted to the calendar view.
 */
package com.galvizo.yicai.info;

import android.widget.AbsListView;

import cn.galvizo.wlw.CalendarDay;

import java.util.Date;
import java.util.Map;

final class AlertHomeScrollListener implements AbsListView.OnScrollListener {
	final AlertHome home;
	int firstVisibleItem = 0;

	AlertHomeScrollListener(AlertHome home) {
		this.home = home;
	}

	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == 0) {
			if (this.firstVisibleItem >= 0
					&& this.firstVisibleItem < home.listData.size()) {
				Map item = (Map) home.listData
						.get(this.firstVisibleItem);
				if (item != null && item.containsKey("date2")) {
					Date date = (Date) item.get("date2");
					CalendarDay day = new CalendarDay(date, 0, 0);
					if (home.alertDates != null) {
						// indexOf uses CalendarDay equality and yields -1 when no equal day is in
						// the list.
						int idx = home.alertDates.indexOf(day);
						home.calendarView.postDates(home.alertDates, idx);
					}
				}
			}
		}
	}
}
