/* Stand-in for the Brivetor payment SDK's BrivetorResponse: whether the service answered; not the real SDK. */
package com.brivetor.android.sdk.model;

public class BrivetorResponse {
	private final boolean success;

	public BrivetorResponse(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() { return success; }
}
