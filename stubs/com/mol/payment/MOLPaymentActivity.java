/*
 * The screen of the MOL payment stand-in (see MOLPayment): not the real SDK. It shows the amount
 * in cents, currency, description and reference it was given; its button or back hands the
 * pending listener status RESULT_CANCELED and the data with result "UNPAID" (or, when a test set
 * MOLPayment.testPaymentId, status RESULT_OK, result "A10000" and that paymentId).
 */
package com.mol.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MOLPaymentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("MOL stand-in, no payment is made\n" + data.getLong("amount") + " " + data.getString("currencyCode")
				+ "\n" + data.getString("description") + "\n" + data.getString("referenceId"));
		layout.addView(text);
		Button button = new Button(this);
		button.setText(MOLPayment.testPaymentId == null ? "Back" : "Pay");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		layout.addView(button);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		Bundle data = getIntent().getExtras();
		String paymentId = MOLPayment.testPaymentId;
		data.putString("result", paymentId == null ? "UNPAID" : "A10000");
		data.putString("resultInfo", paymentId == null ? "no payment was made" : "paid");
		data.putString("paymentId", paymentId);
		finish();
		MOLPayment.listener.onBack(paymentId == null ? RESULT_CANCELED : RESULT_OK, data);
	}
}
