/*
 * Stand-in for the PayPal SDK's PayPalConfiguration: not the real SDK. It only keeps the
 * environment and client id for the stand-in PaymentActivity.
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {
	public static final String ENVIRONMENT_PRODUCTION = "live";
	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	String environment;
	String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}
}
