/*
 * Checks CalendarDay as a map key and as a step through days. Two days on the same date, at other
 * hours and with other marks, are equal and hash alike. Stepping crosses the end of a month and of
 * a year, and ordering ignores the hour.
 */
package cn.galvizo.wlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

/** A day is the key of the alert calendar: equal by date alone, whatever its time and marks. */
public class CalendarDayTest {

	private static Date date(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the fields that set() leaves alone, such as seconds and milliseconds, so
		// equal arguments always give the same instant.
		c.clear();
		c.set(year, month - 1, day, hour, 30);
		return c.getTime();
	}

	@Test
	public void sameDateIsTheSameKeyAndDaysStepAcrossMonthAndYear() {
		CalendarDay morning = new CalendarDay(date(2026, 12, 16, 9), 1, 0);
		CalendarDay evening = new CalendarDay(date(2026, 12, 16, 21), 0, 1);
		HashMap<CalendarDay, String> goods = new HashMap<CalendarDay, String>();
		goods.put(morning, "600036");
		// The evening day finds the morning's entry, so equals and hashCode both ignore the hour
		// and the two int arguments.
		assertEquals("600036", goods.get(evening));
		assertFalse(morning.equals(new CalendarDay(date(2026, 12, 17, 9), 1, 0)));

		CalendarDay newYearsEve = new CalendarDay(date(2026, 12, 31, 0), 0, 0);
		assertEquals(new CalendarDay(date(2027, 1, 1, 0), 0, 0), newYearsEve.nextDay());
		// Stepping back from the first of March lands on the 28th of February in a year that is
		// not a leap year.
		assertEquals(new CalendarDay(date(2027, 2, 28, 0), 0, 0), new CalendarDay(date(2027, 3, 1, 0), 0, 0).previousDay());
		assertTrue(morning.isBefore(newYearsEve));
		assertTrue(newYearsEve.isAfter(morning));
		// Both days share a date, so neither comes before the other.
		assertFalse(morning.isBefore(evening));
	}
}
