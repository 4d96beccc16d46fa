/* Stand-in for the Brivetor payment SDK's ViewStyler; not the real SDK. */
package com.brivetor.android.sdk.util;

import android.widget.EditText;

public class ViewStyler {
	/** A one-line input underlined and highlighted in the theme colour. */
	public static void styleInput(EditText input, int color) {
		input.setSingleLine();
		TintHelper.tint(input, color);
		TintHelper.tintCursor(input, color);
	}
}
