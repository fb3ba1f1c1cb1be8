/*
 * Logs in through MLogin against the server TestSupport starts and waits for the session. It then
 * types a query into MSearch, checks the single result row, taps it, and waits until that row's
 * map has Item_HasAdded set to true and the success alert is shown. Last, it empties
 * AppConfig.stockList, creates YiCaiInfo and waits until the list holds id 1000002 again. Every
 * step reads or writes static AppConfig state, which setUp resets first.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.YiCaiInfoTest;

import java.util.Map;

/** Job 9: the stock search finds a stock, adds it to the watchlist (3003), the watchlist comes back (2901). */
@RunWith(RobolectricTestRunner.class)
public class MSearchTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
		// A session left over from an earlier test would make the wait after the login click
		// return at once, before this login has finished.
		AppConfig.session = null;
		YiCaiInfoTest.allowTabs();
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// Fixes the device id that the shadow TelephonyManager reports, so the login has one to
		// read.
		shadowOf(phone).setDeviceId("860000000000001");
	}

	@Test
	public void searchFindsWankeAndAddsItToTheWatchlist() throws Exception {
		MLogin login = Robolectric.buildActivity(MLogin.class).setup().get();
		((EditText) login.findViewById(R.id.yicai_edt_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.yicai_edt_password)).setText("123456");
		login.findViewById(R.id.yicai_btn_login).performClick();
		TestSupport.waitUntil(() -> AppConfig.session != null);

		MSearch search = Robolectric.buildActivity(MSearch.class).setup().get();
		search.searchEdit.setText("WK");
		// The filter must run synchronously here: the adapter holds exactly one row straight after
		// setText, with no wait in between.
		assertEquals(1, search.resultList.getAdapter().getCount());
		// getView with no recycled view and a throwaway parent builds the row, so its text views
		// and its click target can be read.
		View row = search.resultList.getAdapter().getView(0, null, new FrameLayout(search));
		assertEquals("万科A", ((TextView) row.findViewById(R.id.search_item_stockname)).getText().toString());
		assertEquals("000002", ((TextView) row.findViewById(R.id.search_item_stockcode)).getText().toString());

		row.findViewById(R.id.search_item_hint_parent).performClick();
		// 3003 goes out; its success marks the row and says so
		TestSupport.waitUntil(() -> Boolean.TRUE.equals(((Map) search.results.get(0)).get("Item_HasAdded")));
		assertEquals("自选添加成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the watchlist, downloaded again by the news screen, has it
		AppConfig.stockList.clear();
		// Because the list was emptied first, id 1000002 can only come back through what YiCaiInfo
		// loads after create. findIndexById gives -1 while the id is absent.
		Robolectric.buildActivity(YiCaiInfo.class).create();
		TestSupport.waitUntil(() -> AppConfig.findIndexById(AppConfig.stockList, 1000002) != -1);
	}
}
