/*
 * Stand-in for the Kochava SDK's Tracker (ad attribution): not the real SDK, and it sends nothing
 * anywhere. It keeps its configuration and every event it is sent (printed, and in `events`) so
 * that a person can read them, gives a device id made once per install from a random UUID, and
 * returns the attribution JSON that it has received ("" until then). Attribution arrives only
 * through receiveAttribution, which a host or a test calls; it is kept and handed to the
 * configured AttributionListener.
 */
package com.kochava.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tracker {
	public static final List<Event> events = new ArrayList<Event>();
	private static Configuration configuration;

	public static void configure(Configuration config) {
		configuration = config;
		System.out.println("Kochava stand-in: configure " + config.fields);
	}

	public static void sendEvent(Event event) {
		events.add(event);
		System.out.println("Kochava stand-in: event " + event.fields);
	}

	public static String getDeviceId() {
		SharedPreferences prefs = prefs();
		String id = prefs.getString("device_id", "");
		if ("".equals(id)) {
			id = "KA" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	public static String getAttribution() {
		return prefs().getString("attribution", "");
	}

	/** Delivers an attribution JSON, as the attribution service would: kept, then handed to the listener. */
	public static void receiveAttribution(String attribution) {
		System.out.println("Kochava stand-in: attribution " + attribution);
		prefs().edit().putString("attribution", attribution).commit();
		AttributionListener listener = (AttributionListener) configuration.fields.get("attributionListener");
		if (listener != null) {
			listener.onAttributionReceived(attribution);
		}
	}

	private static SharedPreferences prefs() {
		return configuration.context.getSharedPreferences("kochava_stand_in", Context.MODE_PRIVATE);
	}

	public static class Configuration {
		public final Map<String, Object> fields = new LinkedHashMap<String, Object>();
		final Context context;

		public Configuration(Context context) {
			this.context = context.getApplicationContext();
		}

		public Configuration setAppGuid(String appGuid) {
			fields.put("appGuid", appGuid);
			return this;
		}

		public Configuration setLogLevel(int logLevel) {
			fields.put("logLevel", logLevel);
			return this;
		}

		public Configuration setAttributionListener(AttributionListener listener) {
			fields.put("attributionListener", listener);
			return this;
		}
	}

	/** An event: "type" is the standard event type (a number) or the custom event's name. */
	public static class Event {
		public final Map<String, Object> fields = new LinkedHashMap<String, Object>();

		public Event(int standardType) {
			fields.put("type", standardType);
		}

		public Event(String customName) {
			fields.put("type", customName);
		}

		private Event set(String key, Object value) {
			fields.put(key, value);
			return this;
		}

		public Event setName(String name) { return set("name", name); }
		public Event setUserId(String userId) { return set("userId", userId); }
		public Event setCurrency(String currency) { return set("currency", currency); }
		public Event setContentId(String contentId) { return set("contentId", contentId); }
		public Event setContentType(String contentType) { return set("contentType", contentType); }
		public Event setPrice(double price) { return set("price", price); }
		public Event setOrderId(String orderId) { return set("orderId", orderId); }
		public Event setLevel(String level) { return set("level", level); }
		public Event setDescription(String description) { return set("description", description); }
		public Event setRegistrationMethod(String method) { return set("registrationMethod", method); }
		public Event addCustom(String key, String value) { return set("custom." + key, value); }

		public Event setGooglePlayReceipt(String purchaseData, String signature) {
			set("googlePlayReceipt", purchaseData);
			return set("googlePlayReceiptSignature", signature);
		}
	}
}
