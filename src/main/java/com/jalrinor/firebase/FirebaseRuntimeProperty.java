package com.jalrinor.firebase;

import com.jalrinor.basic.binding.Property;
import com.jalrinor.basic.binding.StringProperty;

/**
 * Preference entries of the Firebase module; the application gives them their context at start.
 */
public enum FirebaseRuntimeProperty {
	FIREBASE_ID_TOKEN("firebase_id_token", "");

	private final Property property;

	FirebaseRuntimeProperty(final String key, final String d) {
		property = new StringProperty(key, d);
	}

	public Property get() {
		return property;
	}
}
