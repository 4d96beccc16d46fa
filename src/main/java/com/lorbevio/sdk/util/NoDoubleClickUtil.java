package com.lorbevio.sdk.util;

/**
 * A second click within MIN_CLICK_DELAY_TIME of the last accepted one is a double click and is
 * dropped.
 */
public class NoDoubleClickUtil {
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private static long lastClickTime = 0;

	public static synchronized boolean isDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static synchronized void initLastClickTime() {
		lastClickTime = 0;
	}
}
