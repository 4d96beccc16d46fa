/* Stand-in for the Brivetor payment SDK's GetDetailResponse: the state of a payment, 1 = paid; not the real SDK. */
package com.brivetor.android.sdk.model;

public class GetDetailResponse extends BrivetorResponse {
	private final int state;

	public GetDetailResponse(int state) {
		super(true);
		this.state = state;
	}

	public int getState() { return state; }
}
