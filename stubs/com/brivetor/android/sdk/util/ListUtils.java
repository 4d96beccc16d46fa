/* Stand-in for the Brivetor payment SDK's ListUtils; not the real SDK. */
package com.brivetor.android.sdk.util;

public class ListUtils {
	/** True when no value has text: isEmpty((String) null), isEmpty(""), isEmpty(new String[0]). */
	public static boolean isEmpty(String... values) {
		if (values != null) {
			for (String value : values) {
				if (value != null && value.length() > 0) {
					return false;
				}
			}
		}
		return true;
	}
}
