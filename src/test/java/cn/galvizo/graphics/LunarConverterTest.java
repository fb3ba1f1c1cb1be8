package cn.galvizo.graphics;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lunar text under each calendar day, on known dates. */
@RunWith(RobolectricTestRunner.class)
public class LunarConverterTest {

	private static String lunar(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, 0, 0, 0);
		return LunarConverter.formatLunar(new LunarConverter().toLunar(c.getTimeInMillis()));
	}

	@Test
	public void knownDates() {
		assertEquals("正月", lunar(2026, 2, 17));	// spring festival: the month's first day names the month
		assertEquals("初十", lunar(2026, 2, 26));
		assertEquals("十五", lunar(2026, 3, 3));	// lantern festival
		assertEquals("十五", lunar(2025, 10, 6));	// mid-autumn
		assertEquals("闰二月", lunar(2023, 3, 22));	// a leap month
		assertEquals("廿三", lunar(2026, 2, 10));	// 腊月廿三
	}
}
