/*
 * Callback with a single no-argument onClick for the account-change action.
 */
package com.lorbevio.sdk.poppacelogin;

public interface ChangeAccountListener {

	public void onClick();
}
