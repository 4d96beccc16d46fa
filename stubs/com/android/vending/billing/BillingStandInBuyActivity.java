/*
 * Stand-in for the store app's buy screen (the BUY_INTENT of BillingStandInService), not the real store: it shows
 * nothing and answers at once. Unpaid (the default): RESULT_CANCELED with RESPONSE_CODE 1 and no purchase. Paid (set
 * only by a test through BillingStandInService.setPaidSigner): RESULT_OK with the signed purchase.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingStandInBuyActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String[] p = BillingStandInService.buy(in.getStringExtra("packageName"), in.getStringExtra("sku"), in.getStringExtra("type"), in.getStringExtra("payload"));
		Intent data = new Intent();
		if (p == null) {
			setResult(RESULT_CANCELED, data.putExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.BILLING_USER_CANCELED));
		} else {
			setResult(RESULT_OK, data.putExtra(IInAppBillingService.RESPONSE_CODE, IInAppBillingService.BILLING_OK)
					.putExtra(IInAppBillingService.INAPP_PURCHASE_DATA, p[1]).putExtra(IInAppBillingService.INAPP_DATA_SIGNATURE, p[2]));
		}
		finish();
	}
}
