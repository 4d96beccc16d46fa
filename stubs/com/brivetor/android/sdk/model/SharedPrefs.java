/* Stand-in for the Brivetor payment SDK's SharedPrefs: the SDK's saved settings (SharedPreferences "brivetor"); not the real SDK. */
package com.brivetor.android.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private final SharedPreferences prefs;

	private SharedPrefs(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("brivetor", Context.MODE_PRIVATE);
	}

	public static SharedPrefs getInstance(Context context) {
		return new SharedPrefs(context);
	}

	public String getString(String key) { return prefs.getString(key, ""); }
	public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
	public boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
	public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
}
