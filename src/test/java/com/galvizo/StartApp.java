package com.galvizo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.galvizo.clock.R;
import com.galvizo.yicai.main.CStockHome;

/**
 * The start, not a test: does the host's part and starts the app from its launcher. It starts the
 * stand-in server, gives the phone an IMEI, saves the account given as -Dphone and -Dpassword (if
 * any), starts CStockHome as Android starts a launcher and follows the screens the app starts; the
 * help pages are paged through as a user would. Each screen reached is printed and drawn to
 * target/screens/&lt;activity&gt;.png. Run: mvn -B test -Dtest=StartApp [-Dphone=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("860000000000001");
		String account = System.getProperty("phone", "");
		if (account.length() > 0) {
			TestSupport.saveAccount((short) 0, account, System.getProperty("password", ""));
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(CStockHome.class, intent).setup().get();
		while (screen != null) {
			shot(screen);
			View help = screen.findViewById(R.id.yicai_info_shezhihelp_pages);
			if (help instanceof ViewPager) {
				for (int page = 0; page < ((ViewPager) help).getAdapter().getCount(); page++) {
					swipeLeft(help);
				}
			}
			screen = next(screen);
		}
	}

	/** The screen that this one starts, as Android would start it; null when none comes within 5 s. */
	private static Activity next(Activity screen) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		Intent started;
		while ((started = shadowOf(screen).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				return null;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static void swipeLeft(View pager) {
		long down = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			x -= pager.getWidth() * 0.08f;
			pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// the frames that settle the page: a screen drawn 60 times a second
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	private static void shot(Activity screen) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("user.dir"), "target/screens/" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + screen.getClass().getName() + " -> " + file);
	}
}
