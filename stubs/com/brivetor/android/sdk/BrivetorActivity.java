/* Stand-in for the Brivetor payment SDK's BrivetorActivity: not the real SDK. Started with the "request" PayRequest,
 * it shows the method list (no or unknown method id) or the method's form, then hands the request to the payment
 * service (Brivetor). Result: 770 with the "data" PayResponse for a paid payment, RESULT_CANCELED otherwise. */
package com.brivetor.android.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.ui.FillFormPaymentFragment;
import com.brivetor.android.sdk.ui.SelectPaymentFragment;
import com.brivetor.android.sdk.util.PaymentMethods;
import com.brivetor.android.sdk.util.SdkSettings;

public class BrivetorActivity extends FragmentActivity implements DialogInterface.OnDismissListener {
	/** How the payment ended ("paid", "unpaid", "cancelled"); null while it goes on. */
	public String pendingResult;
	private PayRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		request = (PayRequest) getIntent().getSerializableExtra("request");
		SdkSettings.setPayRequest(request);
		if (PaymentMethods.getMethodName(this, request.getPMId()) == null) {
			SelectPaymentFragment list = SelectPaymentFragment.getInstance(this);
			// The list is one shared instance: an earlier payment's screen, not destroyed yet, may still hold it;
			// its old dialog must not report a late dismiss to this payment.
			if (list.getFragmentManager() != null) {
				list.getDialog().setOnDismissListener(null);
				list.getFragmentManager().beginTransaction().remove(list).commitNowAllowingStateLoss();
			}
			list.showAllowingStateLoss(getSupportFragmentManager(), SelectPaymentFragment.TAG);
		} else {
			startPayment(request, false);
		}
	}

	public PayRequest getPayRequest() {
		return request;
	}

	/** Shows the method's form first, unless it has none, was shown already, or skipForm; then pays. */
	public void startPayment(PayRequest payRequest, boolean skipForm) {
		if (!skipForm && payRequest.getForm() == null) {
			payRequest.setForm(PaymentMethods.getForm(this, payRequest.getPMId()));
			if (!payRequest.getForm().isEmpty()) {
				FillFormPaymentFragment.newInstance(this).showAllowingStateLoss(getSupportFragmentManager(), FillFormPaymentFragment.TAG);
				return;
			}
		}
		PayResponse payment = Brivetor.pay(payRequest);
		if (payment != null) {
			setResult(770, new Intent().putExtra("data", payment));
		}
		end(payment != null ? "paid" : "unpaid");
	}

	public void cancelPayment() {
		end("cancelled");
	}

	private void end(String result) {
		pendingResult = result;
		SdkSettings.setPayRequest(null);
		finish();
	}

	public void showMessage(String title, String message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, onOk);
		if (onCancel != null) {
			builder.setNegativeButton(android.R.string.cancel, onCancel);
		}
		builder.show();
	}

	/** The player closing this payment's method list ends it; a late dismiss of an earlier screen's list does not. */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!isFinishing() && dialog == SelectPaymentFragment.getInstance(this).getDialog()) {
			cancelPayment();
		}
	}
}
