/*
 * Runs SettingsDbHelper on Robolectric's SQLite. loadSettings returns null on an empty table, a
 * second save under the same name overwrites the first, and a null value is refused with false
 * while the stored value stays as it was.
 */
package com.galvizo.yicai.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved settings that the launcher loads: stored in SQLite, one row a name, the last save wins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDbHelperTest {

	@Test
	public void savesUpdatesAndLoadsSettings() {
		SettingsDbHelper db = SettingsDbHelper.getInstance(RuntimeEnvironment.getApplication());
		db.createTable();
		// Null rather than an empty map while no row is stored.
		assertNull(db.loadSettings());

		assertTrue(db.saveSetting("key_account", "13800000000"));
		assertTrue(db.saveSetting("key_account", "13900000000"));
		assertTrue(db.saveSetting("key_theme", "1"));
		// The refused null leaves "1" in place, as the load below shows.
		assertFalse(db.saveSetting("key_theme", null));

		Map settings = db.loadSettings();
		assertEquals(2, settings.size());
		assertEquals("13900000000", settings.get("key_account"));
		assertEquals("1", settings.get("key_theme"));
	}
}
