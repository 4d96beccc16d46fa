/* Stand-in for the Brivetor payment SDK's PayTips: a method's tips; not the real SDK. */
package com.brivetor.android.sdk.model;

import java.util.List;

public class PayTips {
	private final List<TipItem> value;

	public PayTips(List<TipItem> value) {
		this.value = value;
	}

	public List<TipItem> getValue() { return value; }
}
