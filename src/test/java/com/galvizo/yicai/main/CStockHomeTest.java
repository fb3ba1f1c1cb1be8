/*
 * Starts the launcher CStockHome after a fresh install and checks where it goes. With nothing
 * saved, it goes to MSheZhiHelp, and from that page's end to MLogin. With a saved account and the
 * server running, it reaches AlertHome with AppConfig.channelId filled in. With a saved uid of -1,
 * it reaches AlertHome and starts a push service carrying the new AppConfig.userId. With login
 * type 3 lacking its token, it goes straight to MLogin. freshInstall clears saved state and the
 * account and fixes the device id before each case.
 */
package com.galvizo.yicai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.service.Push;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.CirclePageIndicator;
import com.galvizo.yicai.data.SettingsDbHelper;
import com.galvizo.yicai.info.AlertHome;
import com.galvizo.yicai.info.modules.MLogin;
import com.galvizo.yicai.info.modules.MSheZhiHelp;

/** Job 1: the launcher, as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CStockHomeTest {

	@Before
	public void freshInstall() throws Exception {
		TestSupport.resetSavedState();
		// forgetAccount follows resetSavedState so that no saved account remains for the launcher
		// to log in with.
		TestSupport.forgetAccount();
		// the phone's IMEI, sent with the login
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("860000000000001");
	}

	@Test
	public void firstRunShowsTheHelpPagesThenLogin() {
		CStockHome home = Robolectric.buildActivity(CStockHome.class).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		// With nothing saved, the first started activity is the help screen, not MLogin.
		assertEquals(MSheZhiHelp.class.getName(), next.getComponent().getClassName());

		// the pager reports: the user is on the last help page, drags and lets go there
		MSheZhiHelp help = Robolectric.buildActivity(MSheZhiHelp.class, next).setup().get();
		CirclePageIndicator indicator = (CirclePageIndicator) help.findViewById(R.id.indicator);
		// These three calls copy what a pager reports when the user drags on page 2 and releases
		// without moving. The asserts below show that this sequence starts MLogin and finishes the
		// help screen.
		indicator.onPageScrolled(2, 0f, 0);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertEquals(MLogin.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	public void savedAccountLogsInByItselfAndReachesAlertHome() throws Exception {
		TestSupport.startServer();
		TestSupport.saveAccount((short) 0, "13800000001", "123456");
		CStockHome home = Robolectric.buildActivity(CStockHome.class).setup().get();
		// The auto login completes while the test waits, so nextStarted polls for the activity
		// instead of reading it once.
		assertEquals(AlertHome.class.getName(), nextStarted(shadowOf(home)));
		assertEquals("20121231", AppConfig.channelId);	// the deadline the server sent
	}

	@Test
	public void aSavedUidOfMinusOneRegistersBeforeThePushServiceStarts() throws Exception {
		TestSupport.startServer();
		TestSupport.saveAccount((short) 0, "13800000001", "123456");
		// A uid of -1 is saved so start-up has to obtain a new user id; the asserts require the
		// push intent to carry that new id.
		SettingsDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveSetting("key_uid", "-1");
		TestSupport.resetSavedState();
		CStockHome home = Robolectric.buildActivity(CStockHome.class).setup().get();
		assertEquals(AlertHome.class.getName(), nextStarted(shadowOf(home)));
		// This is read only after nextStarted has waited for AlertHome; the test relies on the
		// service intent being queued by then.
		Intent push = shadowOf(home).getNextStartedService();
		assertEquals(AppConfig.userId, push.getStringExtra(Push.userIdExtra));
		assertNotEquals("-1", AppConfig.userId);
	}

	@Test
	public void withoutSavedAccountOrTokenTheLoginWindowOpens() throws Exception {
		// a saved QQ login type without its token, and a phone without its password: no auto login
		TestSupport.saveAccount((short) 3, "13800000001", "");
		// No server is started in this case, and the check runs straight after setup without any
		// wait.
		CStockHome home = Robolectric.buildActivity(CStockHome.class).setup().get();
		assertEquals(MLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
	 * one-element array: a lambda cannot assign a local variable, only an element of an array it
	 * captured.
	 */
	private static String nextStarted(ShadowActivity shadow) throws InterruptedException {
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}
}
