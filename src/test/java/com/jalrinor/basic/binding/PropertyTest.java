/*
 * Checks preference-backed properties in Robolectric's default shared preferences: a boolean
 * default that is written while the key is absent and does not overwrite a stored value, a string
 * property read back as an int, and notification of a listener.
 */
package com.jalrinor.basic.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

	@Test
	public void storesInSharedPreferencesAppliesDefaultAndNotifies() {
		BooleanProperty drag = new BooleanProperty("test_flag", true);
		drag.setContext(RuntimeEnvironment.getApplication());
		// The key is fresh, so nothing is stored yet and applyDefaultValue has something to write:
		// getBoolean then returns the default true.
		assertFalse(drag.getPreferences().contains("test_flag"));
		drag.applyDefaultValue();
		assertTrue(drag.getBoolean());

		drag.setBoolean(false);
		// After setBoolean(false) a second applyDefaultValue keeps false: a stored value wins over
		// the default. It is read straight from the default shared preferences to show where the
		// value lives.
		drag.applyDefaultValue();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("test_flag", true));

		StringProperty search = new StringProperty("appsearch_text", "");
		search.setContext(RuntimeEnvironment.getApplication());
		// The number 12 set on a string property is returned by getInt as the Integer 12.
		search.setValue(12);
		assertEquals(Integer.valueOf(12), search.getInt(0));

		final List<Object> seen = new ArrayList<Object>();
		IObjectChangeListener listener = new IObjectChangeListener() {
			@Override
			public void onChange(ObjectChangeEvent e) {
				seen.add(e.getObject());
			}
		};
		search.addListener(listener);
		// The event carries the object given to notifyListeners, here the key string itself, and
		// the one listener sees it once.
		search.notifyListeners("appsearch_text");
		assertEquals(1, seen.size());
		assertSame("appsearch_text", seen.get(0));
	}
}
