/*
 * Binds one key in the app's default SharedPreferences to typed read and write helpers and to a
 * list of change listeners. setContext must run before any get, set, remove or applyDefaultValue
 * call, because each of them resolves the preferences from that context. The setters write
 * synchronously and never notify listeners, so callers call notifyListeners themselves after a
 * change. Typed getters recover from a value stored under another type by reading the raw map and
 * converting it where they can.
 */
package com.jalrinor.basic.binding;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jalrinor.basic.network.entity.IObjectChangeListener;
import com.jalrinor.basic.network.entity.ObjectChangeEvent;
import com.jalrinor.basic.utils.Logger;

import java.util.Collections;
import java.util.List;

public class Property<E> {

	private static final String TAG = Logger.makeLogTag(Property.class);
	/**
	 * Non-final so that setDefaultValue can replace it; when it is null, applyDefaultValue writes
	 * nothing.
	 */
	protected E defaultValue;
	private final String key;

	private Context context;

	/**
	 * All registered event listeners (high level)
	 */
	private final List<IObjectChangeListener> eventListeners = Collections.synchronizedList(new SoftList<IObjectChangeListener>());

	protected Property(String key, E defaultValue) {
		this.defaultValue = defaultValue;
		this.key = key;
	}

	public Property(String key) {
		this.key = key;
	}

	public void setDefaultValue(E defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void applyDefaultValue() {
		// Existing values win: the default is written only when the key is missing, so stored
		// changes survive repeated calls.
		if (!getPreferences().contains(getKey()) && defaultValue != null) {
			setValue(defaultValue);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getKey() {
		return key;
	}

	public E getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Dispatches on the runtime type; for example, a Double 2.5 is narrowed and stored with
	 * putFloat as 2.5f, an unknown object is stored as its toString text, and null writes nothing.
	 */
	public void setValue(Object newValue) {
		if (newValue instanceof Integer) {
			setInt((Integer) newValue);
		} else if (newValue instanceof Long) {
			setLong((Long) newValue);
		} else if (newValue instanceof Float) {
			setFloat((Float) newValue);
		} else if (newValue instanceof Double) {
			setFloat(((Double) newValue).floatValue());
		} else if (newValue instanceof Boolean) {
			setBoolean((Boolean) newValue);
		} else if (newValue instanceof String) {
			setString((String) newValue);
		} else if (newValue != null) {
			setString(newValue.toString());
		}
	}

	public void setString(String stringArray) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString(getKey(), stringArray);
		// commit writes synchronously before returning, so a getter called next sees the new
		// value.
		editor.commit();
	}

	public void setFloat(Float number) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putFloat(getKey(), number);
		editor.commit();
	}

	public void setInt(Integer number) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt(getKey(), number);
		editor.commit();
	}

	public void setLong(Long number) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong(getKey(), number);
		editor.commit();
	}

	public void setBoolean(Boolean bool) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(getKey(), bool);
		editor.commit();
	}

	public String getString() {
		SharedPreferences prefs = getPreferences();
		try {
			// A value stored under another type makes getString throw ClassCastException, which is
			// handled below.
			return prefs.getString(getKey(), null);
		} catch (ClassCastException e) {
			Logger.e(TAG, e.getMessage(), e);
			Object prefValue = prefs.getAll().get(getKey());
			if (prefValue instanceof String) {
				return (String) prefValue;
			}
			// Converts the raw value; for example, a stored int 5 comes back as "5".
			return String.valueOf(prefValue);
		}
	}

	public String getString(String defaultValue) {
		SharedPreferences prefs = getPreferences();

		// Unlike getString(), this has no type fallback, so a non-string value throws
		// ClassCastException to the caller.
		return prefs.getString(getKey(), defaultValue);
	}

	public float getFloat() {
		return getFloat((float) 0);
	}

	public Float getFloat(Float floatDefaultValue) {
		SharedPreferences prefs = getPreferences();
		try {
			if (prefs.contains(key)) {
				return prefs.getFloat(key, floatDefaultValue);
			}
			return floatDefaultValue;
		} catch (ClassCastException e) {
			Logger.e(TAG, e.getMessage(), e);
			Object prefValue = prefs.getAll().get(key);
			if (prefValue instanceof String) {
				// Text such as "1.5" parses to 1.5f; non-numeric text makes Float.valueOf throw
				// NumberFormatException, which propagates.
				return Float.valueOf((String) prefValue);
			}
			if (prefValue instanceof Float) {
				return (Float) prefValue;
			}
			return floatDefaultValue;
		}
	}

	public int getInt() {
		return getInt(-1);
	}

	public Long getLong() {
		return getLong((long) -1);
	}

	public Integer getInt(Integer intDefaultValue) {
		SharedPreferences prefs = getPreferences();
		try {
			if (prefs.contains(key)) {
				return prefs.getInt(key, intDefaultValue);
			}
			return intDefaultValue;
		} catch (ClassCastException e) {
			Logger.e(TAG, e.getMessage(), e);
			Object prefValue = prefs.getAll().get(key);
			if (prefValue instanceof String) {
				return Integer.valueOf((String) prefValue);
			}
			if (prefValue instanceof Float) {
				// For example, 2.5f gives 3 and -2.5f gives -2.
				return Math.round((Float) prefValue); // round the value to
														// nearest integer
			}
			if (prefValue instanceof Boolean) {
				return (Boolean) prefValue ? 1 : 0;
			}
			// Other stored types, such as a Long, fall back to the supplied default.
			return intDefaultValue;
		}
	}

	public Long getLong(Long longDefaultValue) {
		SharedPreferences prefs = getPreferences();
		try {
			if (prefs.contains(key)) {
				return prefs.getLong(key, longDefaultValue);
			}
			return longDefaultValue;
		} catch (ClassCastException e) {
			Logger.e(TAG, e.getMessage(), e);
			Object prefValue = prefs.getAll().get(key);
			if (prefValue instanceof String) {
				return Long.valueOf((String) prefValue);
			}
			if (prefValue instanceof Float) {
				return (long) Math.round((Float) prefValue); // round the value
																// to nearest
																// integer
			}
			if (prefValue instanceof Boolean) {
				// Booleans map to 1 for true and 0 for false; a stored Integer is not converted
				// and yields the default.
				return (Boolean) prefValue ? 1L : 0;
			}
			return longDefaultValue;
		}
	}

	public Boolean getBoolean() {
		return getBoolean(false);
	}

	public Boolean getBoolean(Boolean booleanDefaultValue) {
		try {
			SharedPreferences prefs = getPreferences();
			try {
				if (prefs.contains(key)) {
					return prefs.getBoolean(key, booleanDefaultValue);
				}
				// With a null default and a missing key, booleanValue throws NullPointerException;
				// the outer catch logs it and the method returns false.
				return booleanDefaultValue.booleanValue();
			} catch (ClassCastException ex) {
				Logger.e(TAG, ex.getMessage(), ex);
				Object prefValue = prefs.getAll().get(getKey());
				if (prefValue instanceof Boolean) {
					return (Boolean) prefValue;
				}
				// A non-Boolean stored value, such as a string, makes this return true whatever
				// the default is.
				return true;
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex.getMessage(), ex);
			return false;
		}
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void remove() {
		// apply writes asynchronously, unlike the commit used by the setters.
		getPreferences().edit().remove(getKey()).apply();
	}

	public void addListener(IObjectChangeListener listener) {
		// Stored through a soft reference, so a listener with no other strong reference may be
		// dropped and never notified.
		eventListeners.add(listener);
	}

	public boolean isInteger() {
		// The type checks inspect only the default value's runtime type; a null default makes
		// every one of them false.
		return getDefaultValue() instanceof Integer;
	}

	public boolean isFloat() {
		return getDefaultValue() instanceof Float;
	}

	public boolean isDouble() {
		return getDefaultValue() instanceof Double;
	}

	public boolean isString() {
		return getDefaultValue() instanceof String;
	}

	public boolean isBoolean() {
		return getDefaultValue() instanceof Boolean;
	}

	public List<IObjectChangeListener> getEventListeners() {
		return eventListeners;
	}

	public void notifyListeners() {
		notifyListeners(null);
	}

	@SuppressWarnings("unchecked")
	public void notifyListeners(Object p_object) {
		List<IObjectChangeListener> listeners = eventListeners;
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		// Copying to an array lets listeners add or remove listeners during onChange without
		// disturbing this loop.
		IObjectChangeListener[] list = listeners.toArray(new IObjectChangeListener[listeners.size()]);
		Logger.d("RuntimePropert", new Object[] { "[" + getKey() + "]: Notify " + listeners.size() + " listener " });
		ObjectChangeEvent event = new ObjectChangeEvent();
		// The event carries p_object, which is null when called through notifyListeners().
		event.setObject(p_object);
		Logger.d(TAG, "Notify " + list.length + " over " + getKey());
		for (IObjectChangeListener listener : list) {
			// Entries whose referent was cleared come back as null from the list and are skipped.
			if (listener != null) {
				listener.onChange(event);
			}
		}
	}
}
