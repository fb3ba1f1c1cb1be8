/*
 * Drives the login screen against the server: valid credentials start the alert home, a wrong
 * password shows the server's message in a dialog, and empty or wrong-length input is refused in a
 * dialog with no request sent. Register and retrieve-password each confirm a popup and then start
 * an SMS send intent. The two third-party sign-in buttons are followed into their own activities,
 * and the test checks that each refusal leaves the login page open.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.AlertHome;

/** Job 2: login by phone and password, QQ and Sina sign-in, register and retrieve the password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class MLoginTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		// The login-related fields are reset so that no saved account or key path carries over
		// from another test.
		AppConfig.firstUse = true;
		AppConfig.publicKeyPath = "";
		AppConfig.accountName = "";
		AppConfig.userId = null;
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// A fixed device id is set on the shadowed telephony service before the login page is
		// built.
		shadowOf(phone).setDeviceId("860000000000001");
	}

	@Test
	public void loginByPhoneAndPasswordReachesAlertHome() throws Exception {
		TestSupport.startServer();
		MLogin login = loginWith("13800000001", "123456");
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so the lambda stores it
		// in a one-slot array for use after the wait.
		TestSupport.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(AlertHome.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		TestSupport.startServer();
		MLogin login = loginWith("13800000001", "000000");
		// A ProgressDialog is also an AlertDialog, so the wait skips it and stops at the reply
		// dialog.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
		assertFalse(AppConfig.serverList.isEmpty()); // the refused login keeps the servers to ask
	}

	@Test
	public void phoneAndPasswordAreCheckedBeforeSending() {
		assertEquals("用户账号不能为空，请重新输入！", messageAfterLogin("", "123456"));
		// Ten digits fails the 11-digit length check.
		assertEquals("用户账号长度不正确，应为11位，请重新输入！", messageAfterLogin("1380000000", "123456"));
		assertEquals("用户密码不能为空，请重新输入！", messageAfterLogin("13800000001", ""));
	}

	@Test
	public void registerAndRetrievePasswordOpenAnSms() {
		MLogin login = Robolectric.buildActivity(MLogin.class).setup().get();
		login.findViewById(R.id.yicai_btn_regist).performClick();
		// Registration shows a confirm popup first, and the SMS intent is started only after it is
		// confirmed.
		assertSmsAfterConfirm(login);

		MRetrievePwd retrieve = Robolectric.buildActivity(MRetrievePwd.class).setup().get();
		retrieve.findViewById(R.id.yicai_btn_retrievepwd).performClick();
		assertSmsAfterConfirm(retrieve);
	}

	@Test
	public void qqAndSinaSignInRefusalsAreHandledPlainly() {
		MLogin login = Robolectric.buildActivity(MLogin.class).setup().get();

		login.findViewById(R.id.login_btn_qq).performClick();
		Intent qq = shadowOf(login).getNextStartedActivity();
		TAuthWebViewActivity auth = Robolectric.buildActivity(TAuthWebViewActivity.class, qq).setup().get();
		WebView page = (WebView) ((ViewGroup) auth.findViewById(android.R.id.content)).getChildAt(0);
		// the QQ page hands back its token; the sign-in service refuses the openid
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "auth://tauth.qq.com/?#access_token=t1"));
		// Idling the main looper runs the work posted after the URL is handled, which shows the
		// toast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("未登录：QQ 登录服务不可用", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.login_btn_sina).performClick();
		Intent sina = shadowOf(login).getNextStartedActivity();
		assertEquals(CSinaWeiboLogin.class.getName(), sina.getComponent().getClassName());
		CSinaWeiboLogin weibo = Robolectric.buildActivity(CSinaWeiboLogin.class, sina).setup().get();
		// The second sign-in activity finishes at once, while the login page stays open.
		assertTrue(weibo.isFinishing());
		assertFalse(login.isFinishing());
	}

	private static MLogin loginWith(String phone, String password) {
		MLogin login = Robolectric.buildActivity(MLogin.class).setup().get();
		((EditText) login.findViewById(R.id.yicai_edt_username)).setText(phone);
		((EditText) login.findViewById(R.id.yicai_edt_password)).setText(password);
		login.findViewById(R.id.yicai_btn_login).performClick();
		return login;
	}

	private static String messageAfterLogin(String phone, String password) {
		MLogin login = loginWith(phone, password);
		// The page's own checks show their dialog during the click itself, so no wait is needed
		// here.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(login.progressDialog);	// nothing sent
		return shadowOf(dialog).getMessage().toString();
	}

	private static void assertSmsAfterConfirm(Activity page) {
		// The popup's confirm button is what starts the SMS intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_popup_confirm).performClick();
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// Register and retrieve-password both send to the same SMS number.
		assertEquals("smsto:10690000", sms.getDataString());
	}
}
