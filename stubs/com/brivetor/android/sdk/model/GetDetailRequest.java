/* Stand-in for the Brivetor payment SDK's GetDetailRequest: which payment to look up; not the real SDK. */
package com.brivetor.android.sdk.model;

public class GetDetailRequest {
	private boolean liveMode;
	private String apiKey, secretKey, transactionId, orderId;

	public GetDetailRequest setLiveMode(boolean liveMode) { this.liveMode = liveMode; return this; }
	public GetDetailRequest setAPIKey(String apiKey) { this.apiKey = apiKey; return this; }
	public GetDetailRequest setSecretKey(String secretKey) { this.secretKey = secretKey; return this; }
	public GetDetailRequest setTransactionId(String transactionId) { this.transactionId = transactionId; return this; }
	public GetDetailRequest setOrderId(String orderId) { this.orderId = orderId; return this; }

	public String getTransactionId() { return transactionId; }
	public String getOrderId() { return orderId; }
}
