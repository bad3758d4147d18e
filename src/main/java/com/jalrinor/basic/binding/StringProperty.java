/*
 * Writes the default string when the key is missing, or when it is present but mapped to null.
 */
package com.jalrinor.basic.binding;

import android.content.SharedPreferences;

public class StringProperty extends Property<String> {

	public StringProperty(String key, String defaultValue) {
		super(key, defaultValue);
	}

	@Override
	public void applyDefaultValue() {
		SharedPreferences prefs = getPreferences();
		String key = getKey();
		if (!prefs.contains(key)) {
			if (defaultValue != null) {
				setString(defaultValue);
			}
		} else {
			// Reads the raw map because getString cannot tell a null mapping from a missing key.
			Object val = prefs.getAll().get(key);
			if (val == null) {
				setString(defaultValue);
			}
		}
	}
}
