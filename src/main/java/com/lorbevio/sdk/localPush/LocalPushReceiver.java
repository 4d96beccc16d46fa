/*
 * Handles each alarm broadcast by checking whether this app's package is in the foreground. In the
 * foreground it resets the "LPRGameUserOnline" counter to 0 and calls PopApi's online and token
 * refresh. It also asks Kochava for attribution when none has been stored or the stored value is
 * "popsdkfail". In the background the counter moves from 0 to 1 on the first tick. On the next
 * tick it is reset and the alarm is cancelled, so two background ticks in a row stop the repeating
 * alarm.
 */
package com.lorbevio.sdk.localPush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;

public class LocalPushReceiver extends BroadcastReceiver {
	private LocalPushReceiver() {

	}

	private static LocalPushReceiver instance = null;

	/**
	 * Creates the receiver lazily on the first call; every later call returns that same object.
	 */
	public static LocalPushReceiver sharedInstance() {
		if (instance == null) {
			Log.i("POPPACESDK", "LocalPushReceiver instance is null ");
			instance = new LocalPushReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent onReceiveIntent) {

		Log.i("POPPACESDK", "LocalPushReceiver");
		if (!isBackground(context)) {
			Log.i("POPPACESDK", "MyIntentService-LocalPush-qiantai");
			PreferenceUtil.pubInt(context, "LPRGameUserOnline", 0);
			PopApi.sharedInstance().gameUserOnline(context);
			PopApi.sharedInstance().refreshToken(context);
			String kochavaAttributionData = PreferenceUtil.getString(context,"kochavaAttributionData");
			if ("".equals(kochavaAttributionData) || "popsdkfail".equals(kochavaAttributionData)) {
				Kochava.getAttribution(context);
			}
		} else {
			// Example: ticks in the background with the counter at 0 set it to 1, and the next
			// tick sees 1, writes 0 and cancels the alarm. A stored value other than 0, 1 or -1
			// leaves the counter and the alarm untouched.
			int i = PreferenceUtil.getInt(context, "LPRGameUserOnline");
			Log.i("POPPACESDK", "MyIntentService-LocalPush-i=" + i);
			if (i == 0) {
				PreferenceUtil.pubInt(context, "LPRGameUserOnline", 1);
			} else if (i == 1 || i == -1) {
				PreferenceUtil.pubInt(context, "LPRGameUserOnline", 0);
				// 取消闹钟
				LocalPush.cancelAlarm();
			}

		}
	}

	private boolean isBackground(Context context) {
		// Starts as true, so an empty or null process list, or no matching entry, counts as
		// background.
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Above API 19 the process list is read; on API 19 and below the top activity of the most
		// recent task is compared instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// 如果手机后台有很多应用，可能会返回null
			List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
			if (null != runningProcesses && !"".equals(runningProcesses)) {
				for (RunningAppProcessInfo processInfo : runningProcesses) {
					// 进程的状态为前台状态
					if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						// The app counts as foreground when any foreground-importance process
						// lists this package among its packages.
						for (String activeProcess : processInfo.pkgList) {
							if (activeProcess.equals(context.getPackageName())) {
								StringUtil.showLog("前台");
								// 说明位于前台
								isInBackground = false;
							}
						}
					}
				}
			}
		} else {
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (null != taskInfo && taskInfo.size() > 0 && null != taskInfo.get(0)) {
				ComponentName componentInfo = taskInfo.get(0).topActivity;
				if (componentInfo.getPackageName().equals(context.getPackageName())) {
					StringUtil.showLog("前台");
					isInBackground = false;
				}
			}
		}
		return isInBackground;
	}

}
