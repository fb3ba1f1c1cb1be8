/*
 * Logs in against the server, changes the password there and back again, and checks that
 * mismatched or wrong passwords are refused on the page before any request is sent. The change
 * helper fills the three fields, taps submit and polls for the latest alert dialog that is showing
 * and is not the progress dialog, which is the server's reply.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;

/** Job 11: change the password (command 2801) after logging in. */
@RunWith(RobolectricTestRunner.class)
public class MChangePwdTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		// userId is cleared so that the login must set it again from the server's reply.
		AppConfig.userId = null;
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// A fixed device id is set on the shadowed telephony service before any activity is built.
		shadowOf(phone).setDeviceId("860000000000001");
	}

	@Test
	public void passwordChangesOnTheServer() throws Exception {
		TestSupport.startServer();
		MLogin login = Robolectric.buildActivity(MLogin.class).setup().get();
		((EditText) login.findViewById(R.id.yicai_edt_username)).setText("13800000002");
		((EditText) login.findViewById(R.id.yicai_edt_password)).setText("888888");
		login.findViewById(R.id.yicai_btn_login).performClick();
		// session is set only when the login reply arrives, which the change request below needs.
		TestSupport.waitUntil(() -> AppConfig.session != null);

		MChangePwd page = Robolectric.buildActivity(MChangePwd.class).setup().get();
		assertEquals("密码修改成功", change(page, "888888", "666666", "666666"));
		// After a change, accountName holds the new password, and the page checks the old password
		// against it.
		assertEquals("666666", AppConfig.accountName);
		// and back, so the stand-in's account is as it was for other tests
		assertEquals("密码修改成功", change(page, "666666", "888888", "888888"));
	}

	@Test
	public void mismatchedNewPasswordsAreNotSent() {
		// The old password is checked against accountName on the page, so this test needs no
		// login.
		AppConfig.accountName = "888888";
		MChangePwd page = Robolectric.buildActivity(MChangePwd.class).setup().get();
		fill(page, "888888", "666666", "666667");
		assertEquals("两次密码输入不一致！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		fill(page, "123456", "666666", "666666");
		assertEquals("原密码不正确！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No progress dialog means neither attempt sent a request.
		assertNull(page.progressDialog);
	}

	private static String change(MChangePwd page, String old, String fresh, String confirm) throws Exception {
		fill(page, old, fresh, confirm);
		AlertDialog[] reply = new AlertDialog[1];
		// A ProgressDialog is also an AlertDialog, so it is excluded, and the reply must also be
		// showing.
		TestSupport.waitUntil(() -> (reply[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& !(reply[0] instanceof ProgressDialog) && reply[0].isShowing());
		// Once dismissed, this dialog no longer passes the isShowing check, so the next call waits
		// for a new one.
		reply[0].dismiss();
		return shadowOf(reply[0]).getMessage().toString();
	}

	private static void fill(MChangePwd page, String old, String fresh, String confirm) {
		((EditText) page.findViewById(R.id.yicai_changepwd_edt_oldpwd)).setText(old);
		((EditText) page.findViewById(R.id.yicai_changepwd_edt_newpwd)).setText(fresh);
		((EditText) page.findViewById(R.id.yicai_changepwd_edt_confirmpwd)).setText(confirm);
		page.findViewById(R.id.yicai_changepwd_btn_submit).performClick();
	}
}
