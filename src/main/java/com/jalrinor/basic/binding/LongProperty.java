/*
 * Writes a non-null default with setLong on first use; a value already under the key is left
 * untouched.
 */
package com.jalrinor.basic.binding;

public class LongProperty extends Property<Long> {

	public LongProperty(String key, Long defaultValue) {
		super(key, defaultValue);
	}

	@Override
	public void applyDefaultValue() {
		if (!getPreferences().contains(getKey()) && defaultValue != null) {
			setLong(defaultValue);
		}
	}
}
