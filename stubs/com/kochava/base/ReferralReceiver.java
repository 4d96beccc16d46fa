/*
 * Stand-in for the Kochava SDK's ReferralReceiver: not the real SDK, and it reports nothing. It
 * prints the referrer of each install broadcast it is given
 * (com.android.vending.INSTALL_REFERRER, extra "referrer").
 */
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			System.out.println("Kochava stand-in: install referrer " + intent.getStringExtra("referrer"));
		}
	}
}
