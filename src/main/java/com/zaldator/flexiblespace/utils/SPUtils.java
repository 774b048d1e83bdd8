/*
 * Reads and writes one private preferences file named by FILE_NAME, opening it on every call. A
 * key must be read with a default of the same type it was written with.
 */
package com.zaldator.flexiblespace.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. The type of the value (put) or of the default (get) decides how
 * it is stored and read: Integer, Boolean, otherwise String.
 */
public class SPUtils {

	private static final String FILE_NAME = "flexiblespace";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Other types, such as Long or Float, are stored as their toString() text. A null goes
			// to putString(null), which the editor treats as removing the key.
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply() updates the in-memory values at once and writes the file in the background.
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		SharedPreferences sp = prefs(context);
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		// A null default also lands here. Reading a key stored as an int or a boolean through
		// getString throws ClassCastException.
		return sp.getString(key, (String) defaultValue);
	}

	public static boolean contains(Context context, String key) {
		return prefs(context).contains(key);
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).apply();
	}
}
