/*
 * Callback for month changes, which receives the MonthDisplayHelper, and for refreshes.
 */
package cn.galvizo.wlw;

import android.util.MonthDisplayHelper;

public interface CalendarMonthListener {
	public abstract void onMonthChanged(MonthDisplayHelper mdh);

	public abstract void onRefresh();
}
