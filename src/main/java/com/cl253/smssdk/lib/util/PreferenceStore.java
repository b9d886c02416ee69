package com.cl253.smssdk.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one SharedPreferences file. Writes use commit(), so a read right
 * after a write sees the new value.
 */
public class PreferenceStore {
	private static final String PREFS_NAME = "smssdk_config";
	private static PreferenceStore instance;

	public static synchronized PreferenceStore getInstance(Context context) {
		if (null == instance) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void setString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putString(String key, String value) {
		setString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
