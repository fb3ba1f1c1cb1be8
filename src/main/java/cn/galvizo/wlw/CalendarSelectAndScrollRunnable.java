/*
 * Installs a new date list on the calendar, selects the entry at index and shows its date, passing
 * true to setDisplayedDate. An out-of-range index or a null entry passes a null date and leaves
 * selectedCell as it was.
 */
package cn.galvizo.wlw;

import java.util.ArrayList;
import java.util.Date;

final class CalendarSelectAndScrollRunnable implements Runnable {
	final MCalendarView owner;
	private final ArrayList dates;
	private final int index;

	CalendarSelectAndScrollRunnable(MCalendarView owner, ArrayList dates, int index) {
		this.owner = owner;
		this.dates = dates;
		this.index = index;
	}

	public final void run() {
		owner.dates = dates;
		CalendarDay calendarday;
		Date date = null;

		if (index >= 0 && index < dates.size() && (calendarday = (CalendarDay) dates.get(index)) != null) {
			date = calendarday.getDate();
			owner.selectedCell = calendarday; 
		}

		owner.setDisplayedDate(date, true);
	}
}
