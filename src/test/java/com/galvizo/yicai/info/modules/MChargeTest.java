/*
 * Checks card top-up: with the server running, a refused top-up writes an error into the page and
 * leaves the user type unchanged; with no server, an empty card number and then an empty password
 * are each refused in a dialog before any request is sent.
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
import org.robolectric.shadows.ShadowAlertDialog;

import android.widget.EditText;
import android.widget.TextView;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

/** Job 11: card top-up (command 1205); billing is not served, so it is refused. */
@RunWith(RobolectricTestRunner.class)
public class MChargeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		// No session, user type 4 and sub-type 0 set the starting account state that the first
		// test expects to stay the same.
		AppConfig.session = null;
		AppConfig.userType = 4;
		AppConfig.userTypeSub = 0;
	}

	@Test
	public void refusedTopUpLeavesTheAccountUnpaid() throws Exception {
		TestSupport.startServer();
		MCharge charge = Robolectric.buildActivity(MCharge.class).setup().get();
		((EditText) charge.findViewById(R.id.system_recharge_cardnum)).setText("1234567890");
		((EditText) charge.findViewById(R.id.system_recharge_cardpwd)).setText("654321");
		// The card number and password are both filled, so the request gets past the page's own
		// checks.
		charge.findViewById(R.id.system_recharge_rechargebtn).performClick();
		TextView error = (TextView) charge.findViewById(R.id.system_recharge_error);
		// The error view starts empty, so any text in it means the reply was handled.
		TestSupport.waitUntil(() -> error.getText().length() > 0);
		assertTrue(error.getText().toString().startsWith("充值未成功"));
		// A refused top-up must not change the user type or its sub-type.
		assertEquals(4, AppConfig.userType);
		assertEquals(0, AppConfig.userTypeSub);
	}

	@Test
	public void cardNumberAndPasswordAreCheckedFirst() {
		MCharge charge = Robolectric.buildActivity(MCharge.class).setup().get();
		// With both fields empty, the card number is the first check to fail.
		charge.findViewById(R.id.system_recharge_rechargebtn).performClick();
		assertEquals("卡号输入错误, 请重新输入!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) charge.findViewById(R.id.system_recharge_cardnum)).setText("1234567890");
		// Once a number is entered, the password is the next check to fail.
		charge.findViewById(R.id.system_recharge_rechargebtn).performClick();
		assertEquals("密码输入错误, 请重新输入!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
