/*
 * Stores the default via setBoolean only when the key is absent and the default is non-null.
 */
package com.jalrinor.basic.binding;

public class BooleanProperty extends Property<Boolean> {

	public BooleanProperty(String key, Boolean defaultValue) {
		super(key, defaultValue);
	}

	@Override
	public void applyDefaultValue() {
		if (!getPreferences().contains(getKey()) && defaultValue != null) {
			setBoolean(defaultValue);
		}
	}
}
