/*
 * Clicks each share button of a fresh MShare with both WeiboSession logged-in flags cleared. Each
 * click must finish MShare and start MShareLogin, and that screen, built from the same intent,
 * must finish during setup. The helper returns the newest toast, so the test compares one refusal
 * message per service.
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
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import cn.galvizo.social.WeiboSession;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;

/** Job 12: sharing to Sina / Tencent Weibo; the SDK stand-ins refuse and the program says so. */
@RunWith(RobolectricTestRunner.class)
public class MShareTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		WeiboSession.sinaLoggedIn = false;
		WeiboSession.tencentLoggedIn = false;
	}

	@Test
	public void shareAsksForTheWeiboSignInWhichRefusesPlainly() {
		assertEquals("未登录：新浪微博登录服务不可用", refusalAfterClicking(R.id.share2SinaWeibo));
		assertEquals("未登录：腾讯微博授权服务不可用", refusalAfterClicking(R.id.share2TencentWeibo));
	}

	private static String refusalAfterClicking(int button) {
		MShare share = Robolectric.buildActivity(MShare.class).setup().get();
		share.findViewById(button).performClick();
		assertTrue(share.isFinishing());
		Intent next = shadowOf(share).getNextStartedActivity();
		assertEquals(MShareLogin.class.getName(), next.getComponent().getClassName());
		// Building MShareLogin from the intent MShare started passes on whatever extras MShare put
		// in it.
		MShareLogin login = Robolectric.buildActivity(MShareLogin.class, next).setup().get();
		assertTrue(login.isFinishing());
		// Only the newest toast is read, so each helper call must follow its own click; the second
		// call's toast supersedes the first.
		return ShadowToast.getTextOfLatestToast();
	}
}
