/*
 * Stand-in for the PayPal SDK's PayPalPayment: not the real SDK. It keeps the amount, currency,
 * item and intent it is given.
 */
package com.paypal.android.sdk.payments;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
	public static final String PAYMENT_INTENT_SALE = "sale";
	final BigDecimal amount;
	final String currency;
	final String item;
	final String intent;

	public PayPalPayment(BigDecimal amount, String currency, String item, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.item = item;
		this.intent = intent;
	}

	public JSONObject toJSONObject() {
		try {
			return new JSONObject().put("amount", amount.toPlainString()).put("currency_code", currency)
					.put("short_description", item).put("intent", intent);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
