package com.galvizo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galvizo.standin.StandInServer;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.GoodsDbHelper;
import com.galvizo.yicai.data.SettingsDbHelper;
import com.galvizo.yicai.info.modules.MBaseModule;

/** What the tests share: the stand-in server on this machine, waiting for replies, fresh saved state. */
public final class TestSupport {

	private static StandInServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server once, on the port that res/values/strings.xml names. */
	public static synchronized void startServer() throws Exception {
		if (server == null) {
			try {
				server = new StandInServer(StandInServer.DEFAULT_PORT).start();
			} catch (java.net.BindException e) {
				// another Robolectric sandbox of this JVM started it already
			}
		}
	}

	/** Runs the main looper until the condition holds: replies come back from the request threads. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the view out where it was asked to, draws it as its parent draws it on screen and counts the lines drawn. */
	public static int linesDrawn(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas).getLinePaintHistoryCount();
	}

	/** The texts that drawing the view draws. */
	public static List<String> texts(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** Forgets the databases and settings that an earlier test's application loaded. */
	public static void resetSavedState() throws Exception {
		clear(SettingsDbHelper.class, "instance");
		clear(GoodsDbHelper.class, "instance");
		MBaseModule.goodsStore = null;
		MBaseModule.settingsStore = null;
		AppConfig.settingsLoaded = false;
		AppConfig.paramMap = null;
		// a login's reply replaces the server list (VersionResponse.parse); a fresh process holds one entry
		AppConfig.serverList.setSize(1);
	}

	/** Saves the settings of an earlier run (help pages seen, login type and account) and forgets them in memory. */
	public static void saveAccount(short type, String phone, String password) throws Exception {
		AppConfig.firstUse = false;
		AppConfig.isRefreshing = true;
		AppConfig.loginType = type;
		AppConfig.userToken = "";
		AppConfig.sinaUserName = "";
		AppConfig.publicKeyPath = phone;
		AppConfig.accountName = password;
		AppConfig.userId = null;
		MBaseModule.saveSettings(RuntimeEnvironment.getApplication());
		resetSavedState();
		forgetAccount();
	}

	/** What a fresh process holds before the saved settings are read. */
	public static void forgetAccount() {
		AppConfig.firstUse = true;
		AppConfig.loginType = 0;
		AppConfig.publicKeyPath = "";
		AppConfig.accountName = "";
		AppConfig.userToken = null;
		AppConfig.sinaUserName = null;
		AppConfig.userId = null;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
