/*
 * Stand-in for the store app's in-app billing service: a plain local service, not the real store. It answers UNPAID:
 * nothing is owned and every buy request comes back without a purchase. Only test code may make it answer paid, by
 * calling setPaidSigner with a private key (nothing in src/main or stubs calls it); purchases are then signed
 * SHA1withRSA with that key, owned until consumed.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingStandInService extends Service {
	private static PrivateKey signer;
	private static int orders;
	private static final List<String[]> owned = new ArrayList<String[]>(); // {type, json, signature, token}

	/** Test hook: a key makes buys succeed, signed with it; null (the default) answers unpaid. Forgets owned items. */
	public static synchronized void setPaidSigner(PrivateKey key) {
		signer = key;
		owned.clear();
	}

	/** The buy screen's answer: {type, json, signature, token} of a new owned purchase, or null when unpaid. */
	static synchronized String[] buy(String packageName, String sku, String type, String payload) {
		if (signer == null) return null;
		try {
			JSONObject o = new JSONObject();
			o.put("orderId", "STANDIN." + (++orders));
			o.put("packageName", packageName);
			o.put("productId", sku);
			o.put("purchaseTime", System.currentTimeMillis());
			o.put("purchaseState", 0);
			o.put("developerPayload", payload);
			o.put("purchaseToken", UUID.randomUUID().toString());
			String json = o.toString();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(signer);
			s.update(json.getBytes("UTF-8"));
			String[] p = {type, json, Base64.encodeToString(s.sign(), Base64.NO_WRAP), o.getString("purchaseToken")};
			owned.add(p);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		public int isBillingSupported(String packageName, String type) {
			return "inapp".equals(type) || "subs".equals(type) ? BILLING_OK : BILLING_UNAVAILABLE;
		}

		public Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			b.putInt(RESPONSE_CODE, BILLING_OK);
			b.putParcelable(BUY_INTENT, new Intent(BillingStandInService.this, BillingStandInBuyActivity.class)
					.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type).putExtra("payload", developerPayload));
			return b;
		}

		public Bundle getPurchases(String packageName, String type) {
			ArrayList<String> data = new ArrayList<String>(), sigs = new ArrayList<String>();
			synchronized (BillingStandInService.class) {
				for (String[] p : owned) {
					if (p[0].equals(type)) {
						data.add(p[1]);
						sigs.add(p[2]);
					}
				}
			}
			Bundle b = new Bundle();
			b.putInt(RESPONSE_CODE, BILLING_OK);
			b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
			b.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, sigs);
			return b;
		}

		public int consumePurchase(String packageName, String purchaseToken) {
			synchronized (BillingStandInService.class) {
				for (Iterator<String[]> it = owned.iterator(); it.hasNext(); ) {
					String[] p = it.next();
					if (p[3].equals(purchaseToken)) {
						if ("subs".equals(p[0])) return BILLING_ERROR; // subscriptions are not consumable
						it.remove();
						return BILLING_OK;
					}
				}
			}
			return BILLING_ITEM_NOT_OWNED;
		}
	};

	public IBinder onBind(Intent intent) {
		return binder;
	}
}
