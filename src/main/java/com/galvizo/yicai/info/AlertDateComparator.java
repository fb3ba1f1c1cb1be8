/*
 * Orders objects cast to CalendarDay by date: compare returns 1 when the first is after the
 * second, -1 when before, else 0.
 */
package com.galvizo.yicai.info;

import cn.galvizo.wlw.CalendarDay;

import java.util.Comparator;

final class AlertDateComparator implements Comparator {
	final AlertHome home;

	AlertDateComparator(AlertHome home) {
		this.home = home;
	}

	public final int compare(Object objA, Object objB) {
		CalendarDay a = (CalendarDay) objA;
		CalendarDay b = (CalendarDay) objB;
		return a.isAfter(b) ? 1 : (a.isBefore(b) ? -1 : 0);
	}
}
