/*
 * Row click callback created for each list row: a valid index into a non-empty items list opens
 * that quote through AlertHome; otherwise a non-null row date loads that day's alerts.
 */
package com.galvizo.yicai.info;

import java.util.Date;
import java.util.List;

import cn.galvizo.wlw.ItemViewListener;

final class AlertHomeRowCallback implements ItemViewListener {
	final AlertHomeListAdapter adapter;
	private final Date date;

	AlertHomeRowCallback(AlertHomeListAdapter adapter, Date date) {
		this.adapter = adapter;
		this.date = date;
	}

	@Override
	public final void onItemClick(List items, int index) {
		if (items != null && items.size() > 0 && index >= 0
				&& index < items.size()) {
			(this.adapter.home).openQuote(index, items);
		} else if (date != null) {
			(this.adapter.home).loadAlertsOnDate(date);
		}
	}
}
