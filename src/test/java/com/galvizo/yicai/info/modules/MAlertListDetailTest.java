/*
 * Sets two up alerts through the local HTTP server, opens the alert list, and checks that each tap
 * on the price column header swaps the two rows and that the down tab empties the list. The name
 * helper reads a row's stock name from the list's map items and returns null past the end, so a
 * poll on a row that has not loaded yet keeps waiting instead of throwing.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.info.AlertHomeTest;

/** The alert list: a column tapped once sorts high to low, tapped again low to high; the tabs split up and down alerts. */
@RunWith(RobolectricTestRunner.class)
public class MAlertListDetailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
	}

	@Test
	public void priceColumnSortsDownThenUpAndTabsSplitUpAndDown() throws Exception {
		AlertHomeTest.loginAndOpenHome("860000000000052");
		setUpAlert(600036);
		setUpAlert(600519);
		MAlertListDetail detail = Robolectric.buildActivity(MAlertListDetail.class).setup().get();
		// Both alerts must be loaded before the header is tapped, or the sort would run on a
		// partial list.
		TestSupport.waitUntil(() -> detail.items.size() == 2);

		detail.findViewById(R.id.zixuan_tv_price).performClick();
		TestSupport.waitUntil(() -> "贵州茅台".equals(name(detail, 0)));
		assertEquals("招商银行", name(detail, 1));
		// A second tap on the same header reverses the order, so the rows trade places.
		detail.findViewById(R.id.zixuan_tv_price).performClick();
		TestSupport.waitUntil(() -> "招商银行".equals(name(detail, 0)));
		assertEquals("贵州茅台", name(detail, 1));

		// the down tab holds none of them
		ArrayList<View> tab = new ArrayList<View>();
		// The down tab has no id of its own, so it is found by its label inside the tab view.
		detail.findViewById(R.id.alert_tabview).findViewsWithText(tab, "看跌", View.FIND_VIEWS_WITH_TEXT);
		tab.get(0).performClick();
		TestSupport.waitUntil(() -> detail.items.isEmpty());
	}

	private static String name(MAlertListDetail detail, int row) {
		// Each row is a map keyed by field name, and the stock name cell is an ItemInfo whose
		// label is the text shown.
		return detail.items.size() <= row ? null : ((ItemInfo) ((Map) detail.items.get(row)).get("Item_StockName")).getLabel();
	}

	/** An up alert on the stock, set earlier. */
	private static void setUpAlert(int stock) throws Exception {
		// type=1 sets an up alert, which is why the down tab is expected to show neither stock.
		HttpURLConnection set = (HttpURLConnection) new URL("http://127.0.0.1:18766/alert/alert_set?idx="
				+ AppConfig.userId + "&stock=" + stock + "&type=1&value1=9999&value2=10&reason=&alarm=1").openConnection();
		assertEquals(200, set.getResponseCode());
	}
}
