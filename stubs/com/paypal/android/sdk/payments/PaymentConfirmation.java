/*
 * Stand-in for the PayPal SDK's PaymentConfirmation: not the real SDK. Only the stand-in
 * PaymentActivity makes one, and only when a test has set it to paid: its JSON's "response" is
 * {"state":"approved","id":<the test's id>}.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {
	private final String environment;
	private final PayPalPayment payment;
	private final String id;

	PaymentConfirmation(String environment, PayPalPayment payment, String id) {
		this.environment = environment;
		this.payment = payment;
		this.id = id;
	}

	public PayPalPayment getPayment() {
		return payment;
	}

	public JSONObject toJSONObject() {
		try {
			return new JSONObject().put("client", new JSONObject().put("environment", environment))
					.put("response_type", "payment")
					.put("response", new JSONObject().put("state", "approved").put("id", id));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(environment);
		dest.writeSerializable(payment);
		dest.writeString(id);
	}

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString(), (PayPalPayment) in.readSerializable(), in.readString());
		}

		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
