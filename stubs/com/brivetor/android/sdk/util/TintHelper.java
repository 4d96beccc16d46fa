/* Stand-in for the Brivetor payment SDK's TintHelper: tints the form widgets with the theme colour; not the real SDK. */
package com.brivetor.android.sdk.util;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

public class TintHelper {
	public static void tint(View view, int color) {
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setButtonTintList(ColorStateList.valueOf(color));
		} else {
			view.setBackgroundTintList(ColorStateList.valueOf(color));
		}
	}

	public static void tintCursor(EditText edit, int color) {
		edit.setHighlightColor((color & 0xFFFFFF) | 0x66000000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && edit.getTextCursorDrawable() != null) {
			edit.getTextCursorDrawable().setTint(color);
		}
	}
}
