/*
 * Stand-in for the PayPal SDK's PayPalService: not the real SDK. The real service talks to
 * PayPal; this one does nothing, it only lets the caller start and stop it.
 */
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {
	public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
