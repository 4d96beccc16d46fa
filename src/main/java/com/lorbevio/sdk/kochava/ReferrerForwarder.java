/*
 * Forwards each broadcast it receives to Kochava's ReferralReceiver, creating a new instance and
 * passing on the same context and intent.
 */
package com.lorbevio.sdk.kochava;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kochava.base.ReferralReceiver;
import com.lorbevio.sdk.util.StringUtil;

public class ReferrerForwarder extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		StringUtil.showLog("MasterReferrerReceiver-onReceive");

		ReferralReceiver referralReceiver = new ReferralReceiver();
		referralReceiver.onReceive(context, intent);
	}
}
