/*
 * Logs in, sets one up alert over HTTP, then moves through the screens the way a user does: the
 * home list button opens the detail list, and its toolbar opens the trend view and the manage
 * view, each of which must show that one alert. On the manage view the row is selected, the last
 * toolbar button deletes it once the popup is confirmed, and the test checks both the emptied
 * local list and the server's up-alert list. Each screen is built from the intent the previous one
 * started, so the extras it passes are exercised too.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.AlertHome;
import com.galvizo.yicai.info.AlertHomeTest;

/** Job 5: the alert lists show the user's alerts, and the manage screen deletes them. */
@RunWith(RobolectricTestRunner.class)
public class MAlertListManageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
	}

	@Test
	public void listsShowTheAlertAndManageDeletesIt() throws Exception {
		AlertHome home = AlertHomeTest.loginAndOpenHome("860000000000051").get();
		// an up alert on 招商银行 set earlier
		HttpURLConnection set = (HttpURLConnection) new URL("http://127.0.0.1:18766/alert/alert_set?idx="
				+ AppConfig.userId + "&stock=600036&type=1&value1=21.5&value2=9.3&reason=&alarm=1").openConnection();
		assertEquals(200, set.getResponseCode());

		AlertHomeTest.titleButton(home, "列表").performClick();
		// The detail screen is built from the intent the home screen actually started, not from a
		// fresh one.
		MAlertListDetail detail = Robolectric.buildActivity(MAlertListDetail.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestSupport.waitUntil(() -> detail.items.size() == 1);
		MAlertListTrend trend = (MAlertListTrend) start(detail, "走势", MAlertListTrend.class);
		TestSupport.waitUntil(() -> trend.items.size() == 1);

		ListView rows = (ListView) start(detail, "编辑", MAlertListManage.class).findViewById(R.id.yicai_info_zxgmanage_list);
		// The manage activity is recovered from the list's context, since only the list was kept
		// from the start call.
		MAlertListManage manage = (MAlertListManage) rows.getContext();
		TestSupport.waitUntil(() -> manage.items.size() == 1);
		// Robolectric does not build list rows on its own, so populateItems creates them before
		// item 0 can be clicked.
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(0);
		button(manage, "").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_popup_confirm).performClick();
		TestSupport.waitUntil(() -> "操作已成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, manage.items.size());
		// the server holds no up alert any more
		HttpURLConnection list = (HttpURLConnection) new URL("http://127.0.0.1:18766/alert/alert_kline_list_detail?idx="
				+ AppConfig.userId + "&type=1").openConnection();
		// An empty "o" array in the JSON reply means the server holds no up alert for this user.
		assertTrue(new String(list.getInputStream().readAllBytes(), "UTF-8").contains("\"o\":[]"));
	}

	private static Activity start(Activity from, String label, Class<? extends Activity> type) {
		button(from, label).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Checking the target class first makes a wrong navigation fail here with a clear message
		// instead of as a cast error later.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static View button(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		ViewGroup bar = (ViewGroup) activity.findViewById(R.id.alert_toolbar);
		// An empty label cannot be matched by text, so it selects the toolbar's last child
		// instead.
		if (label.length() == 0) {
			return bar.getChildAt(bar.getChildCount() - 1);
		}
		// The search covers the whole window, and the first view with matching text is returned.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}
}
