package com.lorbevio.sdk.integratedinterface;

/**
 * The game's reward callback. The type names the reward, such as "like", "share", "invite",
 * "comment", "video" or "dgift".
 */
public interface PopIntergratedListener {
	public void onSuccess(String type);
	public void onFailed(String type, String error);
}
