package cn.galvizo.wlw;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Month paging: the date ranges asked for month after month meet without a gap or overlap. */
@RunWith(RobolectricTestRunner.class)
public class MCalendarViewTest {

	@Test
	public void monthRangesMeet() {
		MCalendarView calendar = new MCalendarView(RuntimeEnvironment.getApplication());
		CalendarDay[] thisMonth = calendar.getBoundaryCells();
		calendar.goToPreviousMonth();
		CalendarDay[] lastMonth = calendar.getBoundaryCells();
		assertEquals(thisMonth[0], lastMonth[1].nextDay());
		calendar.goToNextMonth();
		CalendarDay[] again = calendar.getBoundaryCells();
		assertEquals(thisMonth[0], again[0]);
		assertEquals(thisMonth[1], again[1]);
	}
}
