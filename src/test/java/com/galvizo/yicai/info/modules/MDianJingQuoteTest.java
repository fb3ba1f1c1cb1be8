/*
 * Opens the quote screen with the extras a list passes (a start index and parallel lists of stock
 * ids, names and codes), then checks that its pager, charts, tick list, stats and fundamentals
 * fill from the server. It then switches chart tabs, zooms the daily bars and steps to the next
 * stock in the lists. Chart data sits in non-public fields, so a reflective helper reads the sizes
 * of those lists.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.ctrl.CTrlPichisArea;
import com.galvizo.yicai.ctrl.CTrlPichisWithVolumn;
import com.galvizo.yicai.info.views.CBlockPager;

/** Job 10: the quote screen, opened as the watchlist opens it, filled by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MDianJingQuoteTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
	}

	@Test
	public void showsQuoteChartsTicksAndFundamentalsAndStepsToTheNextStock() throws Exception {
		// as MAlertListDetail opens it
		Bundle extras = new Bundle();
		// Index 0 selects the first entry of the three lists that follow, which share one order
		// and length.
		extras.putInt("key_listindex", 0);
		extras.putIntegerArrayList("key_goodsids", new ArrayList<Integer>(Arrays.asList(600036, 600519)));
		extras.putStringArrayList("key_goodsnames", new ArrayList<String>(Arrays.asList("招商银行", "贵州茅台")));
		extras.putStringArrayList("key_goodscodes", new ArrayList<String>(Arrays.asList("600036", "600519")));
		MDianJingQuote quote = Robolectric.buildActivity(MDianJingQuote.class, new Intent().putExtras(extras)).setup().get();
		CBlockPager pager = quote.blockPager;

		// A positive last price marks that the first quote reply has arrived.
		TestSupport.waitUntil(() -> pager.getData().lastPrice > 0);
		assertEquals("招商银行", pager.getData().name);
		CTrlPichisArea trend = (CTrlPichisArea) quote.findViewById(R.id.flipper_three_area);
		TestSupport.waitUntil(() -> size(trend, "data") > 0);
		assertTrue(trend.getStartIndex() > 0); // the newest days, next to the prediction space

		// below the charts: ticks, order-size stats and fundamentals of the same stock
		ViewGroup blocks = (ViewGroup) ((ViewGroup) ((ViewGroup) quote.findViewById(R.id.bottom).findViewById(R.id.e_flipper)).getChildAt(0)).getChildAt(0);
		ListView ticks = (ListView) ((ViewGroup) blocks.getChildAt(0)).getChildAt(2);
		// The tick list counts as filled once its adapter holds 40 rows.
		TestSupport.waitUntil(() -> ticks.getAdapter() != null && ticks.getAdapter().getCount() == 40);
		TestSupport.waitUntil(() -> TestSupport.texts(blocks.getChildAt(1)).contains("元/单")); // an average needs the stats reply

		click(quote, "分时");
		View intraday = quote.findViewById(R.id.cur_chart_release_view);
		TestSupport.waitUntil(() -> size(intraday, "items") == 241);
		assertTrue(TestSupport.linesDrawn(quote.findViewById(R.id.flipper_cur_chart)) > 0); // the chart's onDraw ran

		click(quote, "日K");
		CTrlPichisWithVolumn kline = (CTrlPichisWithVolumn) ((ViewGroup) quote.findViewById(R.id.flipper_two)).getChildAt(0);
		TestSupport.waitUntil(() -> size(kline, "data") > 0);
		assertTrue(kline.getRange()[0] > 0); // the price axis spans the bars
		assertTrue(TestSupport.linesDrawn(quote.findViewById(R.id.flipper_two)) > 0);
		float width = kline.getBarWidth2();
		// Zooming in widens each bar, so the width read just before must grow.
		quote.findViewById(R.id.zoom_in).performClick();
		assertTrue(kline.getBarWidth2() > width);

		// The right title arrow moves to index 1 in the lists, and the title then shows that
		// stock's code.
		quote.findViewById(R.id.title_iv_right).performClick();
		TestSupport.waitUntil(() -> "贵州茅台".equals(pager.getData().name));
		assertEquals("600519", ((TextView) quote.findViewById(R.id.title_tv_stockcode)).getText().toString());
		TestSupport.waitUntil(() -> TestSupport.texts(blocks.getChildAt(2)).contains("41.760")); // 每股收益 of 贵州茅台, from the stand-in
	}

	private static void click(MDianJingQuote quote, String tab) {
		// Tabs are matched by exact text among the subtitle bar's children, and every child that
		// matches is clicked.
		ViewGroup tabs = (ViewGroup) quote.findViewById(R.id.e_curbtnsubtitle);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View child = tabs.getChildAt(i);
			if (child instanceof TextView && tab.equals(((TextView) child).getText().toString())) {
				child.performClick();
			}
		}
	}

	/** The size of a chart's bar list (a protected field of the chart control). */
	private static int size(View chart, String name) {
		try {
			// The walk goes up the superclass chain because getDeclaredFields sees only the fields
			// declared on one class.
			for (Class<?> c = chart.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						Object list = f.get(chart);
						// A null list counts as 0, so a poll keeps waiting instead of failing.
						return list == null ? 0 : ((List<?>) list).size();
					}
				}
			}
		} catch (IllegalAccessException e) {
			// A read that is still refused after setAccessible fails the test and keeps the cause.
			throw new AssertionError(e);
		}
		// A name found on no class also gives 0, so a mistyped name makes the wait time out
		// instead of failing at once.
		return 0;
	}
}
