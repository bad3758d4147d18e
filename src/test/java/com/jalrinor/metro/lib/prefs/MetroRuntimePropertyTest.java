/*
 * Checks the stored settings that MetroRuntimeProperty prepares, and which changes count as custom
 * values. Reading the preferences shows defaults already written under their keys. Only changes to
 * user settings make containsCustomValues true; sign-in, onboarding and mediation state do not.
 */
package com.jalrinor.metro.lib.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetroRuntimePropertyTest {

	@Test
	public void startWritesTheDefaultsUnderTheOldAndTheNewKeys() {
		// Each getter's fallback differs from the expected default, for example 0 against -1 or
		// true against false. A key that was never written therefore fails its assertion.
		SharedPreferences prefs = MetroRuntimeProperty.getPreferences(RuntimeEnvironment.getApplication());

		assertEquals(-1, prefs.getInt("marked_tile", 0));
		assertEquals("4", prefs.getString("system_orientation", null));
		assertEquals(0xff175c1d, prefs.getInt("color_system", 0));
		assertFalse(prefs.getBoolean("onboarding_complete", true));
		assertFalse(prefs.getBoolean("agb_accepted", true));
		assertEquals(0L, prefs.getLong("mediation_update", -1L));
		assertEquals("", prefs.getString("firebase_name", null));
	}

	@Test
	public void onlyChangedSettingsCountAsCustomValues() {
		// Fresh preferences hold defaults only, so nothing counts as custom yet.
		assertFalse(MetroRuntimeProperty.containsCustomValues());

		// sign-in, onboarding and mediation state are no settings of the user
		MetroRuntimeProperty.ONBOARDING_COMPLETE.get().setBoolean(true);
		MetroRuntimeProperty.AGB_ACCEPTED.get().setBoolean(true);
		MetroRuntimeProperty.FIREBASE_NAME.get().setString("Ann");
		MetroRuntimeProperty.MEDIATION_JSON.get().setString("[]");
		assertFalse(MetroRuntimeProperty.containsCustomValues());

		// Turning off the watch on the home screen is a user setting, so it makes the check true.
		MetroRuntimeProperty.HOME_SHOWWATCH.get().setBoolean(false);
		assertTrue(MetroRuntimeProperty.containsCustomValues());
	}
}
