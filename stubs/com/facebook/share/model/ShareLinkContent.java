// Stand-in for the Facebook SDK's ShareLinkContent: not the real SDK.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

	private final Uri contentUrl;

	private ShareLinkContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	@Override
	public String toString() {
		return "Share link: " + contentUrl;
	}

	public static class Builder {
		private Uri contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(contentUrl);
		}
	}
}
