/* Stand-in for the Brivetor payment SDK's BrivetorResponseHandler: the callbacks of a service call; not the real SDK. */
package com.brivetor.android.sdk.model;

public interface BrivetorResponseHandler {
	void onStart();
	void onSuccess(BrivetorResponse response);
	void onError(int code, String message, Throwable error);
	void onFinish();
}
