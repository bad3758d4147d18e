/*
 * Typed property whose default is written with setInt, and only if nothing is yet stored under its
 * key.
 */
package com.jalrinor.basic.binding;

public class IntegerProperty extends Property<Integer> {

	public IntegerProperty(String key, Integer defaultValue) {
		super(key, defaultValue);
	}

	@Override
	public void applyDefaultValue() {
		if (!getPreferences().contains(getKey()) && defaultValue != null) {
			setInt(defaultValue);
		}
	}
}
