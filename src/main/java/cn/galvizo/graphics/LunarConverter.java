package cn.galvizo.graphics;

import android.icu.util.ChineseCalendar;

/**
 * Gregorian dates to Chinese lunar dates, for the calendar's second line: the lunar day
 * (初一, 十五, 廿三, 三十), or the month's name on its first day (正月, 闰四月, 腊月).
 */
public final class LunarConverter {

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] TENS = { "初", "十", "廿", "三" };

	private final ChineseCalendar calendar = new ChineseCalendar();

	/**
	 * The lunar date of the given time in this zone, as { month (0 = 正月), day (1..30), leap
	 * (1 for a leap month) }.
	 */
	public final int[] toLunar(long timeMillis) {
		calendar.setTimeInMillis(timeMillis);
		return new int[] { calendar.get(ChineseCalendar.MONTH), calendar.get(ChineseCalendar.DAY_OF_MONTH),
				calendar.get(ChineseCalendar.IS_LEAP_MONTH) };
	}

	/**
	 * The text of a date from toLunar: the month name on day 1, else the day.
	 */
	public static String formatLunar(int[] lunar) {
		int month = lunar[0];
		int day = lunar[1];
		if (day == 1) {
			return (lunar[2] == 1 ? "闰" : "") + MONTH_NAMES[month] + "月";
		}
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return TENS[day / 10] + DIGITS[day % 10 - 1];
	}
}
