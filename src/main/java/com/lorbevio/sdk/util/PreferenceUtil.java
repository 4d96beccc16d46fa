/*
 * Static helpers read and write one private SharedPreferences file, always opened through the
 * application context. Reads fall back to a default for absent keys. Each write opens its own
 * editor and commits one key.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, kept in one SharedPreferences file. A key never written reads "", 0 or
 * false.
 */
public class PreferenceUtil {
	private static final String NAME = "lorbevio_sdk";

	/**
	 * Opens the file on each call; callers keep no handle.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	/**
	 * commit() writes to disk synchronously before returning, so a read straight after, even one
	 * issued elsewhere, sees the value. The calling thread blocks for the write.
	 */
	public static void pubString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void pubInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void pubBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
