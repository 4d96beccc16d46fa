/*
 * Stand-in for the PayPal SDK's PaymentActivity: not the real SDK, and it takes no payment. It
 * shows the amount, currency and item it was given and answers unpaid: RESULT_CANCELED (its button
 * or back), or RESULT_EXTRAS_INVALID at once for a configuration without a client id.
 * Test hook: only test code sets testApprovedId; then the button ("Pay") returns RESULT_OK with a
 * PaymentConfirmation approved under that id.
 */
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER + 1;
	/** Test hook: null (the default) answers unpaid; an id answers paid with that id. */
	public static String testApprovedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PayPalConfiguration config = (PayPalConfiguration) getIntent().getSerializableExtra(EXTRA_PAYPAL_CONFIGURATION);
		final PayPalPayment payment = (PayPalPayment) getIntent().getSerializableExtra(EXTRA_PAYMENT);
		if (config == null || TextUtils.isEmpty(config.clientId) || payment == null) {
			setResult(RESULT_EXTRAS_INVALID);
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("PayPal stand-in (" + config.environment + "), no payment is made\n"
				+ payment.amount.toPlainString() + " " + payment.currency + "\n" + payment.item);
		layout.addView(text);
		Button button = new Button(this);
		button.setText(testApprovedId == null ? "Cancel" : "Pay");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (testApprovedId != null) {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION,
							new PaymentConfirmation(config.environment, payment, testApprovedId)));
				}
				finish();
			}
		});
		layout.addView(button);
		setContentView(layout);
	}
}
