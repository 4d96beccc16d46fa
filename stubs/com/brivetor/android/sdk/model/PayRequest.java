/* Stand-in for the Brivetor payment SDK's PayRequest: the order to pay, the chosen method and the form values; not the real SDK. */
package com.brivetor.android.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PayRequest implements Serializable {
	private boolean liveMode;
	private String apiKey, secretKey, currency, pmId, pmName, description, orderId;
	private double amount;
	private ArrayList<FormField> form;
	private final HashMap<String, String> params = new HashMap<String, String>();

	public PayRequest setLiveMode(boolean liveMode) { this.liveMode = liveMode; return this; }
	public PayRequest setAPIKey(String apiKey) { this.apiKey = apiKey; return this; }
	public PayRequest setSecretKey(String secretKey) { this.secretKey = secretKey; return this; }
	public PayRequest setAmount(double amount) { this.amount = amount; return this; }
	public PayRequest setCurrency(String currency) { this.currency = currency; return this; }
	public PayRequest setDescription(String description) { this.description = description; return this; }
	public PayRequest setOrderId(String orderId) { this.orderId = orderId; return this; }
	public PayRequest setPmNmae(String pmName) { this.pmName = pmName; return this; }

	/** A new method drops the form looked up for the previous one. */
	public PayRequest setPMId(String pmId) { this.pmId = pmId; form = null; return this; }

	/** The method's form, null until BrivetorActivity looked it up. */
	public PayRequest setForm(ArrayList<FormField> form) { this.form = form; return this; }

	/** A value the player entered in the form, under the field's key. */
	public void set(String key, String value) { params.put(key, value); }

	public double getAmount() { return amount; }
	public String getCurrency() { return currency; }
	public String getDescription() { return description; }
	public String getOrderId() { return orderId; }
	public String getPMId() { return pmId; }
	public String getPMName() { return pmName; }
	public ArrayList<FormField> getForm() { return form; }
}
