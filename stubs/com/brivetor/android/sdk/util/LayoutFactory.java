/* Stand-in for the Brivetor payment SDK's LayoutFactory: the views and layout params its screens are built of; not the real SDK. */
package com.brivetor.android.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class LayoutFactory {
	public static LinearLayout.LayoutParams linearParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams linearParamsWithGravity(int width, int height, int gravity) {
		LinearLayout.LayoutParams params = linearParams(width, height);
		params.gravity = gravity;
		return params;
	}

	public static RelativeLayout.LayoutParams relativeParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}

	public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height) {
		return createLinearLayout(context, orientation, width, height, 0, 0, 0, 0);
	}

	public static LinearLayout createLinearLayout(Context context, int orientation, int width, int height, int left, int top, int right, int bottom) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		LinearLayout.LayoutParams params = linearParams(width, height);
		params.setMargins(left, top, right, bottom);
		layout.setLayoutParams(params);
		return layout;
	}

	public static RelativeLayout createRelativeLayout(Context context, int width, int height) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(linearParams(width, height));
		return layout;
	}

	/** A list row (footer) as wide as the list. */
	public static RelativeLayout createDefaultRelativeLayout(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public static ListView createListView(Context context) {
		ListView listView = new ListView(context);
		listView.setLayoutParams(linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return listView;
	}

	/** A grey line, 1dp high. */
	public static View createDivider(Context context) {
		View divider = new View(context);
		divider.setBackgroundColor(Color.LTGRAY);
		divider.setLayoutParams(linearParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, SdkSettings.dpToPx(context, 1))));
		return divider;
	}
}
