// Stand-in for the Facebook SDK's internal Utility: not the real SDK.
package com.facebook.internal;

import java.util.Collection;

public class Utility {
	public static boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
