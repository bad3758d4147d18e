/*
 * Stores a non-null default via setFloat only when no value exists under the key, keeping existing
 * values.
 */
package com.jalrinor.basic.binding;

public class FloatProperty extends Property<Float> {

	public FloatProperty(String key, Float defaultValue) {
		super(key, defaultValue);
	}

	@Override
	public void applyDefaultValue() {
		if (!getPreferences().contains(getKey()) && defaultValue != null) {
			setFloat(defaultValue);
		}
	}
}
