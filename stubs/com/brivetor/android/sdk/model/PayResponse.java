/* Stand-in for the Brivetor payment SDK's PayResponse: a payment the service took; not the real SDK. */
package com.brivetor.android.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PayResponse implements Serializable {
	private final String transactionId, orderId, amount, pmId, pmName;
	private final ArrayList<FormField> form;

	public PayResponse(String transactionId, PayRequest request) {
		this.transactionId = transactionId;
		orderId = request.getOrderId();
		amount = String.valueOf(request.getAmount());
		pmId = request.getPMId();
		pmName = request.getPMName();
		form = request.getForm();
	}

	public String getTransactionId() { return transactionId; }
	public String getOrderId() { return orderId; }
	public String getAmount() { return amount; }
	public String getPMId() { return pmId; }
	public String getPMName() { return pmName; }
	public ArrayList<FormField> getForm() { return form; }
}
