/*
 * Reads and writes booleans, ints and longs in one private named preferences file, with each save
 * committed at once.
 */
package com.jaldara.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's default preferences file.
 */
public class PreferencesUtils {

	/**
	 * Every load and save helper here goes through this single file name, so keys share one
	 * namespace.
	 */
	private static final String PREFERENCES = "mzw_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Returns def when the key is missing; reading a key saved with another type throws
	 * ClassCastException.
	 */
	public static boolean loadPrefBoolean(Context context, String key, boolean def) {
		return get(context).getBoolean(key, def);
	}

	/**
	 * commit writes synchronously on the calling thread, so a value saved here is stored on disk
	 * before the call returns.
	 */
	public static void savePrefBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static int loadPrefInt(Context context, String key, int def) {
		return get(context).getInt(key, def);
	}

	public static void savePrefInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static long loadPrefLong(Context context, String key, long def) {
		return get(context).getLong(key, def);
	}

	public static void savePrefLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
