// Stand-in for the Facebook SDK's AppEventsLogger: not the real SDK. Nothing is sent anywhere: each
// event (name, value, parameters) is kept in EVENTS as one readable line and written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {

	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		logEvent(eventName, null, null);
	}

	public void logEvent(String eventName, Bundle parameters) {
		logEvent(eventName, null, parameters);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		logEvent(eventName, Double.valueOf(valueToSum), parameters);
	}

	private void logEvent(String eventName, Double valueToSum, Bundle parameters) {
		StringBuilder line = new StringBuilder(eventName);
		if (valueToSum != null) {
			line.append(" value=").append(valueToSum);
		}
		if (parameters != null) {
			for (String key : new TreeSet<String>(parameters.keySet())) {
				line.append(' ').append(key).append('=').append(parameters.get(key));
			}
		}
		EVENTS.add(line.toString());
		Log.i("AppEventsLogger", line.toString());
	}
}
