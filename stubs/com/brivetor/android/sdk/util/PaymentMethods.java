/* Stand-in for the Brivetor payment SDK's PaymentMethods: the methods, their forms and tips, and the methods of each
 * country, read from the asset "brivetor/payments.json"; not the real SDK. A country's entry is "popular ids|other ids". */
package com.brivetor.android.sdk.util;

import android.content.Context;

import com.brivetor.android.sdk.model.FormField;
import com.brivetor.android.sdk.model.PayTips;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.TipItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

public class PaymentMethods {
	private static JSONObject data;

	private static JSONObject data(Context context) {
		if (data == null) {
			try {
				data = new JSONObject(new Scanner(context.getAssets().open("brivetor/payments.json"), "UTF-8").useDelimiter("\\A").next());
			} catch (Exception e) {
				throw new IllegalStateException("brivetor/payments.json", e);
			}
		}
		return data;
	}

	private static JSONObject method(Context context, String pmId) {
		return pmId == null ? null : data(context).optJSONObject("methods").optJSONObject(pmId);
	}

	/** Part 0 (popular) or 1 (other) of a country's method ids. */
	private static String[] countryPart(Context context, String country, int part) {
		String[] parts = data(context).optJSONObject("countries").optString(country, "").split("\\|");
		return part < parts.length && parts[part].length() > 0 ? parts[part].split(",") : new String[0];
	}

	/** The method's name, or null for an unknown method. */
	public static String getMethodName(Context context, String pmId) {
		JSONObject method = method(context, pmId);
		return method == null ? null : method.optString("name");
	}

	/** The known methods among ids, in their order; null and unknown ids are skipped. */
	public static ArrayList<PopularPayment> getPayments(Context context, String[] ids) {
		ArrayList<PopularPayment> payments = new ArrayList<PopularPayment>();
		for (String id : ids) {
			if (getMethodName(context, id) != null) {
				payments.add(new PopularPayment(id, getMethodName(context, id)));
			}
		}
		return payments;
	}

	public static ArrayList<PopularPayment> getPopularPayments(Context context, String country) {
		return getPayments(context, countryPart(context, country, 0));
	}

	/** Every method of the country: its popular ones, then the others; the "global" ones for a country not in the data. */
	public static ArrayList<PopularPayment> getAllPayments(Context context, String country) {
		String code = hasCountry(context, country) ? country : "global";
		ArrayList<PopularPayment> payments = getPopularPayments(context, code);
		payments.addAll(getPayments(context, countryPart(context, code, 1)));
		return payments;
	}

	public static boolean hasCountry(Context context, String country) {
		return country != null && data(context).optJSONObject("countries").has(country);
	}

	/** The method's tips in file order, or null when it has none. */
	public static PayTips getTips(Context context, String pmId) {
		JSONObject method = method(context, pmId);
		JSONObject tips = method == null ? null : method.optJSONObject("tips");
		if (tips == null) {
			return null;
		}
		ArrayList<TipItem> items = new ArrayList<TipItem>();
		for (Iterator<String> keys = tips.keys(); keys.hasNext(); ) {
			String key = keys.next();
			items.add(new TipItem(key, tips.optString(key)));
		}
		return new PayTips(items);
	}

	/** The method's form fields; empty for a method without a form or an unknown method. */
	public static ArrayList<FormField> getForm(Context context, String pmId) {
		ArrayList<FormField> form = new ArrayList<FormField>();
		JSONObject method = method(context, pmId);
		JSONArray fields = method == null ? null : method.optJSONArray("form");
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject f = fields.optJSONObject(i);
			FormField field = new FormField();
			field.key = f.optString("key");
			field.type = f.optInt("type", 1);
			field.tips = f.optString("tips");
			field.mask = f.optString("mask");
			field.regex = f.optString("regex");
			field.errmsg = f.optString("errmsg");
			field.rememberable = f.optBoolean("rememberable");
			JSONArray options = f.optJSONArray("value");
			if (options != null) {
				ArrayList<String> values = new ArrayList<String>();
				for (int j = 0; j < options.length(); j++) {
					values.add(options.optString(j));
				}
				field.value = values;
			}
			form.add(field);
		}
		return form;
	}
}
