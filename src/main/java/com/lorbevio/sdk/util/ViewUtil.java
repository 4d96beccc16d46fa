package com.lorbevio.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

public class ViewUtil {
	/** Opens the url in the phone's browser. */
	public static void OpenUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Mirrors the bitmap: flag 0 left to right, any other value top to bottom. */
	public static Bitmap reverseBitmap(Bitmap bmp, int flag) {
		Matrix matrix = new Matrix();
		if (flag == 0) {
			matrix.postScale(-1, 1);
		} else {
			matrix.postScale(1, -1);
		}
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
