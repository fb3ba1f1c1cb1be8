/*
 * Logs in through the launcher against the local server and opens the AlertHome it starts;
 * PushTest and MAddAlertTest reuse the two static helpers. One test pages the calendar with its
 * arrows until each arrow hides at its limit, then checks that each title button and menu item
 * starts its own screen. The other stores an alert through AlertSaveTask and reads it back through
 * AlertLoadTask after clearing the screen's in-memory collections. Each test passes its own IMEI,
 * so each acts as a separate alert user on the server.
 */
package com.galvizo.yicai.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import cn.galvizo.wlw.CalendarDay;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertGood;
import com.galvizo.yicai.info.modules.MAddAlert;
import com.galvizo.yicai.info.modules.MAlertListDetail;
import com.galvizo.yicai.info.modules.MSearch;
import com.galvizo.yicai.info.modules.MUserCenter;
import com.galvizo.yicai.main.CStockHome;

/** Job 3: the alert calendar, after a real login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlertHomeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
	}

	/**
	 * Logs in with a saved demo account as the launcher does, and opens the AlertHome it starts.
	 * The phone's IMEI goes with the login and the alert registration: each phone is its own alert user.
	 */
	public static ActivityController<AlertHome> loginAndOpenHome(String imei) throws Exception {
		// Set before the launcher runs, so the login and alert registration carry this IMEI.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(imei);
		// Gives the launcher a stored account to log in with, as it would find after an earlier
		// login.
		TestSupport.saveAccount((short) 0, "13800000001", "123456");
		ShadowActivity launcher = shadowOf(Robolectric.buildActivity(CStockHome.class).setup().get());
		Intent[] next = new Intent[1];
		// The launcher starts AlertHome only after its login reply, so the wait polls for a
		// started activity; the result goes into next[0] because a lambda cannot assign a local
		// variable.
		TestSupport.waitUntil(() -> (next[0] = launcher.getNextStartedActivity()) != null);
		assertEquals(AlertHome.class.getName(), next[0].getComponent().getClassName());
		// setup() creates, starts and resumes the screen; the wait then lets its alert data load
		// before callers touch it.
		ActivityController<AlertHome> home = Robolectric.buildActivity(AlertHome.class, next[0]).setup();
		TestSupport.waitUntil(() -> home.get().dataLoaded);
		return home;
	}

	/** The title bar's text button with this label. */
	public static View titleButton(AlertHome home, String label) {
		// Searches the title bar for views showing the label; get(0) throws if no view carries it.
		ArrayList<View> found = new ArrayList<View>();
		home.findViewById(R.id.yicai_info_titlebar).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void calendarPagesFourMonthsBackOneAheadAndTitleButtonsOpenTheirScreens() throws Exception {
		AlertHome home = loginAndOpenHome("860000000000031").get();
		// "今天" puts the calendar on the current month, so paging starts from month(0).
		titleButton(home, "今天").performClick();
		assertEquals(month(0), shownMonth(home));
		View left = home.findViewById(R.id.alert_home_time_left);
		View right = home.findViewById(R.id.alert_home_time_right);
		View screen = home.getWindow().getDecorView();
		// Five clicks left, yet the month ends four back: the left arrow stops there and hides, so
		// the fifth click changes nothing.
		for (int i = 0; i < 5; i++) {
			left.performClick();
			// Drawing after each click lets the calendar lay out the new month before the next
			// step.
			TestSupport.linesDrawn(screen);
		}
		assertEquals(month(-4), shownMonth(home));
		// the collapsed calendar shows the new month's first row
		View calendar = home.findViewById(R.id.calendar);
		// cells and selectedRow are private fields of the calendar view, read by reflection;
		// together they give the row the collapsed view shows.
		CalendarDay[] row = ((CalendarDay[][]) ReflectionHelpers.getField(calendar, "cells"))[(Integer) ReflectionHelpers.getField(calendar, "selectedRow")];
		assertTrue(Arrays.stream(row).anyMatch(day -> day.getDay() == 1 && day.isInCurrentMonth()));
		assertEquals(View.INVISIBLE, left.getVisibility());
		// From four months back, the fifth click right reaches month(1) and the sixth does
		// nothing, because the right arrow has hidden.
		for (int i = 0; i < 6; i++) {
			right.performClick();
		}
		assertEquals(month(1), shownMonth(home));
		assertEquals(View.INVISIBLE, right.getVisibility());

		// This button's label is two U+3000 ideographic spaces, so it shows no visible text.
		titleButton(home, "\u3000\u3000").performClick();
		assertEquals(MUserCenter.class.getName(), nextStarted(home));
		titleButton(home, "列表").performClick();
		assertEquals(MAlertListDetail.class.getName(), nextStarted(home));
		home.findViewById(R.id.alert_home_menu_add).performClick();
		assertEquals(MAddAlert.class.getName(), nextStarted(home));
		home.findViewById(R.id.alert_home_menu_search).performClick();
		assertEquals(MSearch.class.getName(), nextStarted(home));
	}

	@Test
	public void alertsCachedInSqliteComeBackFromIt() throws Exception {
		AlertHome home = loginAndOpenHome("860000000000032").get();
		Calendar c = Calendar.getInstance();
		// A fixed day keeps the stored alert apart from today's date; CalendarDay is the key in
		// the map handed to the save task.
		c.set(2026, Calendar.DECEMBER, 10, 0, 0, 0);
		CalendarDay day = new CalendarDay(c.getTime(), 1, 1);
		ArrayList goods = new ArrayList();
		goods.add(new AlertGood(600036, "招商银行", 2, "破位", 18.5f, 1));
		HashMap map = new HashMap();
		map.put(day, goods);
		// run() is called on the test thread, so the save has finished when it returns.
		new AlertSaveTask(home, map).run();

		// With both collections cleared, anything found afterwards came back from SQLite through
		// AlertLoadTask.
		home.alertDates.clear();
		home.goodsByDate.clear();
		new AlertLoadTask(home).run();
		// The entry is found by equality with day, but it is the object the load built, so its
		// alarm and set marks come from the stored rows.
		CalendarDay loaded = (CalendarDay) home.alertDates.get(home.alertDates.indexOf(day));
		assertTrue(loaded.isAlarm() && loaded.isSetted());
		AlertGood good = (AlertGood) ((List) home.goodsByDate.get(day)).get(0);
		assertEquals(600036, good.goodsId);
		assertEquals("招商银行", good.goodsName);
		assertEquals(2, good.getAlertFx());
		assertEquals(18.5f, good.getAlertPrice(), 0.001f);
		assertEquals("破位", good.getAlertReason());
		assertEquals(1, good.alertOver);
	}

	/**
	 * MONTH is 0-based, hence + 1; an offset of -1 in January rolls back to December of the
	 * previous year, and the year follows the month as in the header labels.
	 */
	private static String month(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, offset);
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.YEAR) + "年";
	}

	/**
	 * Joins the month and year labels in the same order month() uses, so the two compare as plain
	 * strings.
	 */
	private static String shownMonth(AlertHome home) {
		return ((TextView) home.findViewById(R.id.alert_home_time_month)).getText().toString()
				+ ((TextView) home.findViewById(R.id.alert_home_time_year)).getText();
	}

	/**
	 * Takes the next started intent off the queue, so each call sees only the screen the preceding
	 * click started.
	 */
	private static String nextStarted(AlertHome home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}
}
