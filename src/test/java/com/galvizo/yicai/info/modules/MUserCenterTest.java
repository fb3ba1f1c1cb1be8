/*
 * Opens MUserCenter with serverType 2 and a phone account in AppConfig, then checks the user-name
 * label. It also checks that the change-password row is visible and starts MChangePwd. It then
 * confirms logout through the popup and expects MLogin to start and the centre to finish. A reload
 * of saved settings must then give empty publicKeyPath and accountName.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.TextView;

import com.galvizo.TestSupport;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

/** Job 11: the user centre of a phone account, and its logout. */
@RunWith(RobolectricTestRunner.class)
public class MUserCenterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		// serverType and the AppConfig account fields are statics, so they are set before the
		// activity is built for it to see them.
		ServerRequest.serverType = 2;
		AppConfig.publicKeyPath = "13800000001";
		AppConfig.accountName = "123456";
	}

	@Test
	public void phoneUserSeesAccountAndLogsOut() throws Exception {
		MUserCenter centre = Robolectric.buildActivity(MUserCenter.class).setup().get();
		// The label is the phone-user prefix followed by the value put in AppConfig.publicKeyPath
		// in setUp.
		assertEquals("手机用户：13800000001", ((TextView) centre.findViewById(R.id.userName)).getText().toString());
		View changePwd = centre.findViewById(R.id.alert_change_pwd);
		assertEquals(View.VISIBLE, changePwd.getVisibility());
		changePwd.performClick();
		assertEquals(MChangePwd.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

		centre.findViewById(R.id.alert_logout).performClick();
		// The confirmation is found with ShadowDialog.getLatestDialog and its confirm view by id,
		// so it need not be an AlertDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_popup_confirm).performClick();
		assertEquals(MLogin.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		assertTrue(centre.isFinishing());
		// the next start has no account to log in with
		TestSupport.resetSavedState();
		// Reloading after resetSavedState reads only what was stored, so the two empty strings
		// show the logout removed the saved account.
		MBaseModule.loadSettings(RuntimeEnvironment.getApplication());
		assertEquals("", AppConfig.publicKeyPath);
		assertEquals("", AppConfig.accountName);
	}
}
