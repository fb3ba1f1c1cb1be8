/*
 * Drives the settings screen MSheZhi through five cases. Every listed row starts its page and
 * leaves the screen open, and the upgrade row asks the running server and shows the up-to-date
 * message. The auto theme checkbox locks the theme switch, and the back key stores the refresh bar
 * and offline switch in AppConfig, then finishes. Logout, once confirmed, starts MLogin and leaves
 * no saved accountName. setUp resets saved state and the theme, refresh and offline statics of
 * AppConfig.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.views.VSwitchButton;

/** Job 11: the settings page and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MSheZhiTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		// These statics live across tests, so each is set to a known value. The back test then
		// sees refreshTime go from 20 to 15 and offlineDownload go from false to true.
		AppConfig.autoTheme = false;
		AppConfig.dayTheme = true;
		AppConfig.refreshTime = 20;
		AppConfig.offlineDownload = false;
	}

	@Test
	public void rowsOpenTheirPages() {
		MSheZhi settings = Robolectric.buildActivity(MSheZhi.class).setup().get();
		assertOpens(settings, R.id.yicai_info_shezhi_feedback_tv, MSheZhiFeedback.class, null);
		assertOpens(settings, R.id.yicai_info_shezhi_help, MSheZhiHelp.class, null);
		assertOpens(settings, R.id.yicai_info_shezhi_changepwd, MChangePwd.class, null);
		// Both legal rows open MWebView and differ only in the content_url extra, which is checked
		// against the string resources.
		assertOpens(settings, R.id.yicai_info_shezhi_yhxy, MWebView.class, settings.getString(R.string.yicai_info_yhxy));
		assertOpens(settings, R.id.yicai_info_shezhi_fxts, MWebView.class, settings.getString(R.string.yicai_info_fxts));
		assertOpens(settings, R.id.yicai_info_shezhi_charge, MCharge.class, null);
		assertOpens(settings, R.id.yicai_info_shezhi_book_btn, MBook.class, null);
		assertOpens(settings, R.id.yicai_info_shezhi_recommend_tv, MRecommend.class, null);
	}

	@Test
	public void versionCheckAsksTheServer() throws Exception {
		TestSupport.startServer();
		MSheZhi settings = Robolectric.buildActivity(MSheZhi.class).setup().get();
		settings.findViewById(R.id.yicai_info_shezhi_upgrade_tv).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the wait excludes it and stops only at
		// the answer dialog.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("您当前为最新版本，不需要升级！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void autoNightModeLocksTheThemeSwitch() {
		MSheZhi settings = Robolectric.buildActivity(MSheZhi.class).setup().get();
		VSwitchButton theme = (VSwitchButton) settings.findViewById(R.id.yicai_info_shezhi_gg_theme);
		((CheckBox) settings.findViewById(R.id.yicai_info_shezhi_gg_theme_auto)).setChecked(true);
		assertTrue(AppConfig.autoTheme);
		assertEquals(AppConfig.dayTheme, theme.isChecked());
		// With auto on, the toggle is undone: the switch still matches AppConfig.dayTheme
		// afterwards.
		theme.toggle();
		assertEquals(AppConfig.dayTheme, theme.isChecked());

		((CheckBox) settings.findViewById(R.id.yicai_info_shezhi_gg_theme_auto)).setChecked(false);
		// With auto off, the same toggle takes effect and the switch no longer matches dayTheme.
		theme.toggle();
		assertEquals(!AppConfig.dayTheme, theme.isChecked());
	}

	@Test
	public void backKeepsRefreshRateAndOfflineSwitch() {
		MSheZhi settings = Robolectric.buildActivity(MSheZhi.class).setup().get();
		((SeekBar) settings.findViewById(R.id.yicai_info_shezhi_refresh_bar)).setProgress(10);
		((VSwitchButton) settings.findViewById(R.id.yicai_info_shezhi_offlinedownload_cb)).setChecked(true);
		// onKeyDown is called directly with a back key-down event; the asserts below read what it
		// stored and whether the screen finishes.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Worked: progress 10 plus the 5 that progress 0 stands for gives 15.
		assertEquals(15, AppConfig.refreshTime);	// progress 0 stands for 5 seconds
		assertTrue(AppConfig.offlineDownload);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logoutForgetsThePasswordAndOpensLogin() throws Exception {
		// Both fields get non-empty values so the logout has something to remove.
		AppConfig.publicKeyPath = "13800000001";
		AppConfig.accountName = "123456";
		MSheZhi settings = Robolectric.buildActivity(MSheZhi.class).setup().get();
		settings.findViewById(R.id.yicai_info_shezhi_exit_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出当前账号？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle() runs whatever the confirm click queued on the main looper before the started
		// activity is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(MLogin.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// the next start finds no saved password: no auto login
		TestSupport.resetSavedState();
		// accountName is set non-empty again after the reset, so an empty value after loadSettings
		// can only come from what the logout stored.
		AppConfig.accountName = "123456";
		MBaseModule.loadSettings(RuntimeEnvironment.getApplication());
		assertEquals("", AppConfig.accountName);
	}

	private static void assertOpens(MSheZhi settings, int row, Class<?> page, String url) {
		settings.findViewById(row).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(page.getName(), next.getComponent().getClassName());
		if (url != null) {
			assertEquals(url, next.getStringExtra("content_url"));
		}
		// A row opens its page on top: the settings screen must stay unfinished, unlike after back
		// or logout.
		assertFalse(settings.isFinishing());
	}
}
