package cn.galvizo.wlw;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar. Grid cells carry their lunar text and display flags; days built from
 * alert data carry the alarm and set flags as their two marks. Two days are equal when they fall
 * on the same date, whatever their time of day or flags, so a day serves as a map key and is
 * found with indexOf and the binary search of MCalendarView.
 */
public final class CalendarDay
{
	private final Date date;
	private final int year;
	private final int month;
	private final int day;
	private final String lunarText;
	private final boolean weekend;
	private final boolean inCurrentMonth;
	private final boolean today;
	private boolean primaryMark;
	private boolean secondaryMark;

	public CalendarDay(String lunarText, int day, boolean weekend, boolean inCurrentMonth, boolean today, Date date)
	{
		this.date = date;
		this.lunarText = lunarText;
		this.weekend = weekend;
		this.inCurrentMonth = inCurrentMonth;
		this.today = today;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		this.day = day;
	}

	/**
	 * A day from alert data: a non-zero alarm sets the primary mark, a non-zero set flag the
	 * secondary one. A null date gives a day equal only to other null-date days.
	 */
	public CalendarDay(Date date, int alarm, int set)
	{
		this.date = date;
		this.lunarText = "";
		this.weekend = false;
		this.inCurrentMonth = true;
		this.today = false;
		if (date != null)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			this.year = calendar.get(Calendar.YEAR);
			this.month = calendar.get(Calendar.MONTH);
			this.day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		else
		{
			this.year = 0;
			this.month = 0;
			this.day = 0;
		}
		this.primaryMark = alarm != 0;
		this.secondaryMark = set != 0;
	}

	/**
	 * yyyymmdd with a zero-based month, so keys order as the dates do.
	 */
	private int dayKey()
	{
		return (year * 100 + month) * 100 + day;
	}

	public final Date getDate()
	{
		return date;
	}

	public final int getDay()
	{
		return day;
	}

	/**
	 * Zero-based, as in Calendar.MONTH.
	 */
	public final int getMonth()
	{
		return month;
	}

	public final String getLunarText()
	{
		return lunarText;
	}

	public final boolean isInCurrentMonth()
	{
		return inCurrentMonth;
	}

	public final boolean isWeekend()
	{
		return weekend;
	}

	public final boolean isToday()
	{
		return today;
	}

	public final boolean hasPrimaryMark()
	{
		return primaryMark;
	}

	public final void setPrimaryMark(boolean mark)
	{
		primaryMark = mark;
	}

	public final boolean hasSecondaryMark()
	{
		return secondaryMark;
	}

	public final void setSecondaryMark(boolean mark)
	{
		secondaryMark = mark;
	}

	public final boolean isAlarm()
	{
		return primaryMark;
	}

	public final boolean isSetted()
	{
		return secondaryMark;
	}

	public final boolean isBefore(CalendarDay other)
	{
		return dayKey() < other.dayKey();
	}

	public final boolean isAfter(CalendarDay other)
	{
		return dayKey() > other.dayKey();
	}

	public final CalendarDay nextDay()
	{
		return addDays(1);
	}

	public final CalendarDay previousDay()
	{
		return addDays(-1);
	}

	private CalendarDay addDays(int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new CalendarDay(calendar.getTime(), 0, 0);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof CalendarDay))
			return false;
		CalendarDay other = (CalendarDay) o;
		if (date == null || other.date == null)
			return date == other.date;
		return dayKey() == other.dayKey();
	}

	@Override
	public int hashCode()
	{
		return date == null ? 0 : dayKey();
	}
}
