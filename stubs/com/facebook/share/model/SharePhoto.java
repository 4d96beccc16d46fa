// Stand-in for the Facebook SDK's SharePhoto: not the real SDK.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

	private final Bitmap bitmap;

	private SharePhoto(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return bitmap == null ? "photo (no bitmap)" : "photo " + bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	public static class Builder {
		private Bitmap bitmap;

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(bitmap);
		}
	}
}
