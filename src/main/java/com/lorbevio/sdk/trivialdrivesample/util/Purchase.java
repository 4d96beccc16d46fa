/*
 * Parses the store's purchase JSON once, in the constructor, and keeps the raw JSON and signature
 * next to the product id, payload and token taken from it. The getters only return these fixed
 * values.
 */
package com.lorbevio.sdk.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON ("productId", "developerPayload", "purchaseToken", ...) and signature.
 */
public class Purchase {
	/**
	 * Read only by toString.
	 */
	private final String itemType;
	private final String json;
	private final String signature;
	private final String sku;
	private final String developerPayload;
	private final String token;

	/**
	 * A malformed json throws JSONException before any field is set. optString gives "" for an
	 * absent key, so sku, payload and token are never null.
	 */
	public Purchase(String itemType, String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		this.itemType = itemType;
		this.json = json;
		this.signature = signature;
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("purchaseToken");
	}

	public String getOriginalJson() {
		return json;
	}

	public String getSignature() {
		return signature;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	public String toString() {
		return "Purchase(" + itemType + "): " + json;
	}
}
