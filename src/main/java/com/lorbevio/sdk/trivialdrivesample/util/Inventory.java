package com.lorbevio.sdk.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned (unconsumed, signature-checked) purchases of one item type, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public String toString() {
		return "Inventory" + purchases.keySet();
	}
}
