/*
 * Drives the Push service from login to recorded alert. A login through AlertHomeTest starts the
 * service, an alert is set on the local server through its alert_set endpoint, and the repeating
 * alarm that Push schedules is fired by hand. The result is checked in the "eStockAlertPush"
 * preferences and in the static Push.latestNewsTime. A connectivity broadcast must then fetch a
 * newer alert and move the saved time forward.
 */
package com.galvizo.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.galvizo.TestSupport;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.AlertHomeTest;

/** Job 6: the push service started at login polls the alert server on its alarm and records what came. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
		// A static outlives each test, so clearing it keeps an earlier run's time out of this one.
		Push.latestNewsTime = null;
	}

	@Test
	public void alarmPollsAndRecordsTheReachedAlert() throws Exception {
		AlertHomeTest.loginAndOpenHome("860000000000061");
		Application app = RuntimeEnvironment.getApplication();
		// The service intent the login started, resolved through the package manager to confirm
		// that it names Push.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(Push.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		setReachedAlert(600036);

		// Starting the service is what schedules the alarm read next; startCommand gets no flags
		// and start id 1.
		Robolectric.buildService(Push.class, start).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// One poll every 60000 ms.
		assertEquals(60000L, alarm.getIntervalMs());
		// Sending the alarm's PendingIntent runs the poll now instead of after the interval.
		alarm.operation.send();
		SharedPreferences saved = app.getSharedPreferences("eStockAlertPush", Context.MODE_PRIVATE);
		TestSupport.waitUntil(() -> saved.getString("lastNewsTime", "").length() > 0);
		String first = saved.getString("lastNewsTime", "");
		assertEquals(first, Push.latestNewsTime);

		// a later alert comes with the next connectivity change
		Thread.sleep(1100);
		// The sleep above gives the newer alert's time room to compare greater than first in the
		// wait below.
		setReachedAlert(600519);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitUntil(() -> saved.getString("lastNewsTime", "").compareTo(first) > 0);
	}

	/** An up alert below today's price, set earlier: the server counts it as reached. */
	private static void setReachedAlert(int stock) throws Exception {
		// Sent straight to the server with AppConfig.userId, the id the login just left, so the
		// alert belongs to this phone's user; any response other than 200 fails the test.
		HttpURLConnection set = (HttpURLConnection) new URL("http://127.0.0.1:18766/alert/alert_set?idx="
				+ AppConfig.userId + "&stock=" + stock + "&type=1&value1=1.0&value2=-90&reason=&alarm=1").openConnection();
		assertEquals(200, set.getResponseCode());
	}
}
