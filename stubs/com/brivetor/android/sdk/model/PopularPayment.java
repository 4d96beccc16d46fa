/* Stand-in for the Brivetor payment SDK's PopularPayment: a payment method in a list; not the real SDK. */
package com.brivetor.android.sdk.model;

public class PopularPayment {
	private final String pmId, name;

	public PopularPayment(String pmId, String name) {
		this.pmId = pmId;
		this.name = name;
	}

	public String getPMId() { return pmId; }
	public String getName() { return name; }
}
