/* Stand-in for the Brivetor payment SDK's MDButton: a flat button; its screen gives it its colours; not the real SDK. */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MDButton extends Button {
	public MDButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAllCaps(true);
		setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
	}
}
