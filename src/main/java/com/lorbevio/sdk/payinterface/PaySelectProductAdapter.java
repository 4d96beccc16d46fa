package com.lorbevio.sdk.payinterface;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** One cell per product: its description, amount, price and currency. */
public class PaySelectProductAdapter extends PaySelectOtherMethodAdapter {
	public PaySelectProductAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, "descrition", "amount", "money", "currency");
	}
}
