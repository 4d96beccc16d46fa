// Stand-in for the Facebook SDK's AppInviteContent: not the real SDK.
package com.facebook.share.model;

public class AppInviteContent {

	private final String applinkUrl, previewImageUrl;

	private AppInviteContent(String applinkUrl, String previewImageUrl) {
		this.applinkUrl = applinkUrl;
		this.previewImageUrl = previewImageUrl;
	}

	@Override
	public String toString() {
		return "Invite friends to: " + applinkUrl + "\npreview image: " + previewImageUrl;
	}

	public static class Builder {
		private String applinkUrl, previewImageUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			this.applinkUrl = applinkUrl;
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			this.previewImageUrl = previewImageUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(applinkUrl, previewImageUrl);
		}
	}
}
