/* Stand-in for the Brivetor payment service: not the real service, it takes no money. It answers UNPAID: a payment
 * comes back as none, and getDetail gives state 0 (1 = paid) for a payment it did not take. Only test code may set
 * answerPaid; then it takes every payment and getDetail reports it paid. */
package com.brivetor.android.sdk;

import android.text.TextUtils;

import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.GetDetailResponse;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;

import java.util.HashMap;

public class Brivetor {
	/** Test hook: set only by tests (src/test). false: nothing is paid. */
	public static boolean answerPaid;
	/** The payments taken, by transaction id. */
	private static final HashMap<String, PayResponse> payments = new HashMap<String, PayResponse>();

	/** The payment taken for the request, or null when unpaid. */
	static PayResponse pay(PayRequest request) {
		if (!answerPaid) {
			return null;
		}
		PayResponse payment = new PayResponse(request.getOrderId() + "-" + (payments.size() + 1), request);
		payments.put(payment.getTransactionId(), payment);
		return payment;
	}

	/** State 1 for a payment it took of that transaction and order, 0 otherwise. */
	public static void getDetail(GetDetailRequest request, BrivetorResponseHandler handler) {
		handler.onStart();
		PayResponse payment = payments.get(request.getTransactionId());
		handler.onSuccess(new GetDetailResponse(payment != null && TextUtils.equals(payment.getOrderId(), request.getOrderId()) ? 1 : 0));
		handler.onFinish();
	}
}
