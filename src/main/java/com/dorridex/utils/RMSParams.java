package com.dorridex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * String settings kept in a named store (J2ME's record store), held on Android as the
 * SharedPreferences of the same name. Values are read from memory; save writes them all.
 */
public class RMSParams {
	private SharedPreferences prefs;
	private Map<String, String> values;

	@SuppressWarnings("unchecked")
	public RMSParams(String store, Context context) {
		prefs = context.getSharedPreferences(store, Context.MODE_PRIVATE);
		values = new HashMap<String, String>((Map<String, String>) prefs.getAll());
	}

	/** @return the value of key, or def when it was never put */
	public synchronized String get(String key, String def) {
		String value = values.get(key);
		return value == null ? def : value;
	}

	/** Puts and saves at once. */
	public void put(String key, String value) {
		put(key, value, true);
	}

	/** @param save whether to save at once; when false the value stays in memory until save() */
	public synchronized void put(String key, String value, boolean save) {
		values.put(key, value);
		if (save) {
			save();
		}
	}

	public synchronized void save() {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, String> e : values.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.commit();
	}
}
