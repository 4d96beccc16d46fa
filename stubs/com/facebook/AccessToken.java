// Stand-in for the Facebook SDK's AccessToken: not the real SDK. It holds the user id typed on the
// stand-in login screen; the current token is the last login until it is set to null.
package com.facebook;

public class AccessToken {

	private static AccessToken current;
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		current = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return "AccessToken{userId=" + userId + "}";
	}
}
