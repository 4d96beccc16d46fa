/* Stand-in for the Brivetor payment SDK's BitmapLoader: its art is read from the assets as "brivetor/<name>.png"; not the real SDK. */
package com.brivetor.android.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
	/** The image, or null when the assets have none of that name. */
	public static Bitmap getAssetBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open("brivetor/" + name + ".png");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap getPaymentLogo(Context context, String pmId) { return getAssetBitmap(context, "pm_" + pmId); }
	public static Bitmap loadBitmap(Context context, String name) { return getAssetBitmap(context, name); }
	public static Bitmap loadFlag(Context context, String name) { return getAssetBitmap(context, name); }
	public static Bitmap loadIcon(Context context, String name) { return getAssetBitmap(context, name); }
	public static Bitmap loadLogo(Context context) { return getAssetBitmap(context, "logo"); }
}
