/*
 * Schedules a repeating broadcast with action LORBEVIO_ELITOR_CLOCK: pull sends it once right
 * away, then sets an AlarmManager alarm to repeat it every ten minutes. The PendingIntent and
 * AlarmManager are kept in static fields so that cancelAlarm stops that same alarm; before pull
 * has run, cancelAlarm does nothing.
 */
package com.lorbevio.sdk.localPush;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorbevio.sdk.util.StringUtil;

public class LocalPush extends Activity {
	private static PendingIntent alarmIntent;
	private static AlarmManager alarmMgr;

	public static void pull(Activity context) {
		StringUtil.showLog("LocalPush-PULL");
		try {
			Intent intent = new Intent();
			intent.setAction("LORBEVIO_ELITOR_CLOCK");//定时操作，action：LORBEVIO_ELITOR_CLOCK
			context.sendBroadcast(intent);
			alarmIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
			// 10 * 60 * 1000 = 600000 ms, so the first alarm comes ten minutes from now and then
			// repeats at that same interval.
			long firstime = System.currentTimeMillis() + 10 * 60 * 1000;
			alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.setRepeating(AlarmManager.RTC, firstime, 10 * 60 * 1000, alarmIntent);

		} catch (Exception e) {
			StringUtil.showLog("LocalPush-PULL-e:" + e.getMessage());
		}
	}

	public static void cancelAlarm() {
		if (alarmMgr != null) {
			StringUtil.showLog("LocalPush-cancelAlarm");
			alarmMgr.cancel(alarmIntent);
		}
	}
}
