/*
 * Stand-in for the MOL payment SDK's MOLPayment: not the real SDK, and it takes no payment. pay
 * opens MOLPaymentActivity, a plain screen showing the data it was given; leaving it hands the
 * listener its status and that data, without the success result "A10000". The keys are not used.
 * Test hook: only test code sets testPaymentId; then the answer is result "A10000" with that
 * paymentId.
 */
package com.mol.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MOLPayment {
	/** Test hook: null (the default) answers unpaid; an id answers paid with that payment id. */
	public static String testPaymentId;
	static PaymentListener listener;

	public MOLPayment(Context context, String secretKey, String applicationCode) {
	}

	public void pay(Activity activity, Bundle data, PaymentListener listener) {
		MOLPayment.listener = listener;
		activity.startActivity(new Intent(activity, MOLPaymentActivity.class).putExtras(data));
	}
}
