/* Stand-in for the Brivetor payment SDK's TipItem: one line of a method's tips; not the real SDK. */
package com.brivetor.android.sdk.model;

public class TipItem {
	public String key, value;

	public TipItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
