package com.galvizo.yicai.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.galvizo.TestSupport;
import com.galvizo.yicai.info.modules.MSheZhiHelp;

/** Job 1: the launcher, as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class CStockHomeTest {

	@Before
	public void freshInstall() throws Exception {
		TestSupport.resetSavedState();
	}

	@Test
	public void firstRunShowsTheHelpPages() {
		CStockHome home = Robolectric.buildActivity(CStockHome.class).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MSheZhiHelp.class.getName(), next.getComponent().getClassName());
	}
}
