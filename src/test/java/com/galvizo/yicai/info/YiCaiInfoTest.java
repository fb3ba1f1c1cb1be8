package com.galvizo.yicai.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.info.modules.MAlertListDetail;
import com.galvizo.yicai.info.modules.MDianJing;
import com.galvizo.yicai.info.modules.MDuJia;
import com.galvizo.yicai.info.modules.MHuoXian;
import com.galvizo.yicai.info.modules.MSearch;
import com.galvizo.yicai.info.modules.MSheZhi;
import com.galvizo.yicai.info.views.CBlockCurChart;

import java.util.Vector;

/** Job 7: the news screen, its 独家 list filled from the stand-in, its buttons and back key. */
@RunWith(RobolectricTestRunner.class)
public class YiCaiInfoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
		allowTabs();
	}

	/**
	 * The tabs start through LocalActivityManager, whose SDK-sandbox check Robolectric's package
	 * manager can't answer; no app here is an SDK sandbox, so the check is switched off.
	 */
	public static void allowTabs() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** A tab's activity; Robolectric's getParent answers only what setParent was told. */
	public static Activity tab(YiCaiInfo info, String id) {
		Activity tab = info.getLocalActivityManager().getActivity(id);
		shadowOf(tab).setParent(info);
		return tab;
	}

	@Test
	public void refreshFillsTheNewsListAndTheButtonsAndBackWork() throws Exception {
		YiCaiInfo info = Robolectric.buildActivity(YiCaiInfo.class).setup().get();
		MDuJia dujia = (MDuJia) tab(info, "MDuJia");
		ListView list = (ListView) dujia.findViewById(R.id.yicai_info_dujiao_newslist);

		info.refreshButton.performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
		// the refresh header, the top story, then the four 独家 items of the stand-in
		assertEquals(6, list.getAdapter().getCount());

		info.searchButton.performClick();
		assertEquals(MSearch.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		for (View button : info.titleBar.getTouchables()) {
			if (shadowOf(button).getOnClickListener() instanceof YiCaiInfoSettingClickListener) {
				button.performClick();
			}
		}
		assertEquals(MSheZhi.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// back, pressed in a tab, asks the news screen whether to exit
		dujia.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
	}

	@Test
	public void huoXianAndDianJingTabsLoadTheirLists() throws Exception {
		YiCaiInfo info = Robolectric.buildActivity(YiCaiInfo.class).setup().get();
		Vector tabs = info.tabBar.getTabViews();

		((TextView) tabs.get(1)).performClick();
		MHuoXian huoxian = (MHuoXian) tab(info, "MHuoXian");
		huoxian.findViewById(R.id.yicai_info_huoxian_btn_xxhz).performClick();
		ListView news = (ListView) ((ViewFlipper) huoxian.findViewById(R.id.yicai_info_huoxian_flipper)).getCurrentView();
		TestSupport.waitUntil(() -> news.getAdapter().getCount() > 1);
		assertEquals(1 + 3, news.getAdapter().getCount());

		((TextView) tabs.get(2)).performClick();
		MDianJing dianjing = (MDianJing) tab(info, "MDianJing");
		ViewFlipper pages = (ViewFlipper) dianjing.findViewById(R.id.yicai_info_huoxian_flipper);
		// 点睛资讯 shows its rows and is refreshed first; the spinner gives the button back when the reply has landed
		ListView digest = (ListView) pages.getChildAt(0);
		info.refreshButton.performClick();
		TestSupport.waitUntil(() -> digest.getAdapter().getCount() > 1 && info.refreshButton.getParent() != null);
		dianjing.findViewById(R.id.yicai_info_huoxian_btn_sjqd).performClick();
		info.refreshButton.performClick();
		ListView picks = (ListView) pages.getCurrentView();
		TestSupport.waitUntil(() -> picks.getAdapter().getCount() > 1);
		shadowOf(picks).populateItems();
		shadowOf(picks).performItemClick(1);
		// the screen is laid out and drawn after the tap
		View screen = info.getWindow().getDecorView();
		screen.requestLayout();
		TestSupport.linesDrawn(screen);
		// the list scrolls the tapped row to its top
		View row = picks.getChildAt(1 - picks.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, row.findViewById(R.id.jujiao_item_detail).getVisibility());
		// the expanded row draws the stock's intraday chart; its 个股资讯 and 评级 tabs show that stock
		CBlockCurChart chart = (CBlockCurChart) row.findViewById(R.id.flipper_cur_chart);
		TestSupport.waitUntil(() -> ReflectionHelpers.getField(chart, "request") != null && TestSupport.linesDrawn(chart) > 0);
		TextView news1 = (TextView) row.findViewById(R.id.item_detail_newstitle1);
		TestSupport.waitUntil(() -> news1.getText().length() > 0);
		String stock = ((TextView) row.findViewById(R.id.jujiao_item_name)).getText().toString().split("\n")[0];
		assertTrue(news1.getText().toString().contains(stock));
		ViewFlipper detail = (ViewFlipper) row.findViewById(R.id.jujiao_item_flipper);
		row.findViewById(R.id.jujiao_item_tab1).performClick();
		TestSupport.linesDrawn(screen);
		assertEquals(1, detail.getDisplayedChild());
		row.findViewById(R.id.jujiao_item_tab2).performClick();
		TestSupport.linesDrawn(screen);
		assertEquals(row.findViewById(R.id.jujiao_item_summary), detail.getCurrentView());

		((TextView) tabs.get(3)).performClick();
		assertTrue(info.getLocalActivityManager().getActivity("MZiXuan") instanceof MAlertListDetail);
	}
}
