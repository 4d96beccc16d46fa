/* Stand-in for the Brivetor payment SDK's Country: one line of the "countries.dat" asset, "code|group|English name|lang=name|..."; not the real SDK. */
package com.brivetor.android.sdk.model;

import android.content.Context;

import com.brivetor.android.sdk.util.ListUtils;
import com.brivetor.android.sdk.util.SdkSettings;

import java.util.HashMap;
import java.util.Locale;

public class Country {
	private final String code, name;
	private final int group, flagIndex;
	private final HashMap<String, String> names = new HashMap<String, String>();

	/** The line index is the flag index: line 7 shows flag "f007". */
	public Country(Context context, String line, int index) {
		String[] parts = line.split("\\|");
		code = parts[0];
		group = Integer.parseInt(parts[1]);
		name = parts[2];
		flagIndex = index;
		for (int i = 3; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			names.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
		}
	}

	public String getCode() { return code; }
	public String getName() { return name; }
	public int getGroup() { return group; }
	public int getFlagIndex() { return flagIndex; }

	/** The name in the SDK language, else the device language, else English. */
	public String getLocalizedName() {
		String language = ListUtils.isEmpty(SdkSettings.getLanguage()) ? Locale.getDefault().getLanguage() : SdkSettings.getLanguage();
		String localized = names.get(language);
		return localized != null ? localized : name;
	}
}
