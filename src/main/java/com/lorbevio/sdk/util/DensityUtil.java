package com.lorbevio.sdk.util;

import android.content.Context;

public class DensityUtil {
	/** Converts dp to pixels for the screen's density, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + (dpValue < 0 ? -0.5f : 0.5f));
	}
}
