package com.lorbevio.sdk.authorized;

/**
 * The game's callback for the permission prompt's Continue button.
 */
public interface AuthorizedActivityListener {

	public void onContinue();
}
