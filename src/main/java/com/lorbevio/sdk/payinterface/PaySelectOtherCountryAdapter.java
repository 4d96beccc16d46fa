package com.lorbevio.sdk.payinterface;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** One row per country, showing its English name. */
public class PaySelectOtherCountryAdapter extends PaySelectOtherMethodAdapter {
	public PaySelectOtherCountryAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, "nameen");
	}
}
