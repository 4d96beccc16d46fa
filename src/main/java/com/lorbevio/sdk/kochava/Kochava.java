/*
 * Wraps the Kochava Tracker. init configures it with an app GUID and an attribution listener. Each
 * event method reads the user and currency values from preferences at call time, sends a
 * Tracker.Event, then reports a fixed label for that method through PopApi.kochavaSourceEvent.
 * Attribution JSON, whether pushed to the listener or pulled by getAttribution, goes through
 * putSDKServerData, which stores it and its fields once and reports an install.
 */
package com.lorbevio.sdk.kochava;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kochava.base.AttributionListener;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kochava集成
 */
public class Kochava {

	/**
	 * The listener passes the raw attribution string to putSDKServerData, using the context
	 * captured here, so storing can happen long after init returns.
	 */
	public static void init(final Context context, String mykochavaappguid) {
		Tracker.configure(

				new Tracker.Configuration(context)
						.setAppGuid(mykochavaappguid).setLogLevel(5)
						.setAttributionListener(new AttributionListener() {

									@Override
									public void onAttributionReceived(@NonNull final String attribution) {
										StringUtil.showLog("Kochava-init-onAttributionReceived:"+attribution);
										putSDKServerData(context,attribution);
									}
								}));

	}

	/**
	 * 在用户结算车准备购买时发送
	 * @param context
	 * @param name
	 * @param contentType
	 * @param contentId
	 */
	public static void checkoutStart(Context context,String name ,String contentType,String contentId ) {
		StringUtil.showLog("Kochava-checkoutStart");

		// Values are read when this method is called, so the event carries whatever the rest of
		// the SDK last stored under these keys.
		String userId = PreferenceUtil.getString(context, "game_account");
		String currency = PreferenceUtil.getString(context, "currency");
		Tracker.sendEvent(new Tracker.Event(2)
				.setName(name).setUserId(userId)
				.setCurrency(currency)
				.setContentId(contentId)
				.setContentType(contentType));
		// The PopApi label is a fixed string for each method and does not depend on the name
		// passed in.
		PopApi.sharedInstance().kochavaSourceEvent(context,"Add To Cart");
	}
	/**
	 * 在用户购买时发送
	 * @param context
	 * @param name
	 * @param price
	 * @param orderId
	 */
	public static void purchase(Context context,String name ,float price,String orderId ) {
		StringUtil.showLog("Kochava-purchase");

		String userId = PreferenceUtil.getString(context, "game_account");
		String currency = PreferenceUtil.getString(context, "currency");
		Tracker.sendEvent(new Tracker.Event(6)
				.setName(name).setUserId(userId)
				.setCurrency(currency)
				.setPrice(price)
				.setOrderId(orderId));
		PopApi.sharedInstance().kochavaSourceEvent(context,"Purchase");
	}
	/**
	 * 当用户完成关卡时发送
	 * @param context
	 * @param level
	 */
	public static void levelComplete(Context context,String level ) {
		StringUtil.showLog("Kochava-levelComplete"+level);
		String userId = PreferenceUtil.getString(context, "game_account");
		Tracker.sendEvent(new Tracker.Event(5)
				.setUserId(userId)
				.setLevel(level));
		PopApi.sharedInstance().kochavaSourceEvent(context,"Level Complete");
	}
	/**
	 * 当用户完成成就/游戏成就时发送
	 * @param context
	 * @param description
	 */
	public static void achievement(Context context,String description ) {
		StringUtil.showLog("Kochava-achievement:"+description);
		String userId = PreferenceUtil.getString(context, "game_account");
		Tracker.sendEvent(new Tracker.Event(1)
				.setUserId(userId)
				.setDescription(description));
		PopApi.sharedInstance().kochavaSourceEvent(context,"Achievement");
	}
	/**
	 * 当用户完成注册时发送
	 * @param context
	 * @param name
	 * @param registrationMethod
	 */
	public static void registrationComplete(Context context,String name ,String registrationMethod) {
		StringUtil.showLog("Kochava-registrationComplete");

		String userId = PreferenceUtil.getString(context, "game_account");
		Tracker.sendEvent(new Tracker.Event(8)
				.setName(name).setUserId(userId)
				.setRegistrationMethod(registrationMethod));

		PopApi.sharedInstance().kochavaSourceEvent(context,"Registration Complete");
	}
	/**
	 * 在用户查看内容时发送
	 * @param context
	 * @param name
	 */
	public static void view(Context context,String name) {
		StringUtil.showLog("Kochava-view()");
		String userId = PreferenceUtil.getString(context, "game_account");

		Tracker.sendEvent(new Tracker.Event(11)
				.setName(name)
				.setUserId(userId));
		PopApi.sharedInstance().kochavaSourceEvent(context,"View");
	}

	/**
	 * 获取应用内收据参数发送数据
	 * @param context
	 * @param price
	 * @param purchaseData
	 * @param dataSignature
	 */
	public static void onGooglePlayPurchaseResult(Context context ,float price,String purchaseData,String dataSignature ) {
		StringUtil.showLog("Kochava-onGooglePlayPurchaseResult");
		String currency = PreferenceUtil.getString(context, "currency");
		// Unlike purchase, this sends the Play receipt and signature with a fixed name and no user
		// id or order id; both methods report the same "Purchase" label.
		Tracker.sendEvent(new Tracker.Event(6)
				.setGooglePlayReceipt(purchaseData,dataSignature)
				.setPrice(price)
				.setCurrency(currency)
				.setName("in app purchase"));
		PopApi.sharedInstance().kochavaSourceEvent(context,"Purchase");
	}
	/**
	 * 自定义事件
	 * @param context
	 * @param eventName
	 * @param eventValue
	 */
	public static void CustomEvents(Context context,String eventName ,String eventValue ) {
		StringUtil.showLog("Kochava-CustomEvents:"+eventName);
		// eventName is used as the event type, as the custom key paired with eventValue, as the
		// event name, and as the PopApi label.
		Tracker.sendEvent(new Tracker.Event(eventName)
				.addCustom(eventName, eventValue)
				.setName(eventName));
		PopApi.sharedInstance().kochavaSourceEvent(context,eventName);
	}

	/**
	 * 返回开发的kochavaDeviceId
	 * @return
	 */
	public static String myKochavaDeviceId(){
		String myKochavaDeviceId = Tracker.getDeviceId();
		StringUtil.showLog("Kochava-myKochavaDeviceId:"+myKochavaDeviceId);
		return myKochavaDeviceId;
	}

	/**
	 * 获取attribution参数内容
	 * @param context
	 */
	public static void getAttribution(Context context) {
		// Pulls whatever attribution the Tracker already holds. A non-empty result goes through
		// the same store-once path as the listener.
		String attribution = Tracker.getAttribution();
		StringUtil.showLog("Kochava-attribution:"+attribution);
		if (!attribution.isEmpty()) {
			putSDKServerData(context,attribution);
		}
	}


	/**
	 *  //参考回调成功上报一次
	 * @param context
	 */
	public static boolean putSDKServerData(Context context,String attributionStir) {
		// Returns true only when it stores attribution. It returns false for an empty string, for
		// a payload whose attribution field is "false", for data that is already stored, and for
		// unparsable JSON.
		try {
			if (!"".equals(attributionStir)) {
				JSONObject attributionObject = new JSONObject(attributionStir);
				StringUtil.showLog("Kochava-putSDKServerData-onAttributionReceived2:"+attributionStir);
				// A payload whose attribution field is the string "false" is not stored, so a
				// later callback can still store real data.
				if (attributionObject.optString("attribution")!=null && "false".equals(attributionObject.optString("attribution").toString())) {
					StringUtil.showLog("Kochava-putSDKServerData-onAttributionReceived3:"+attributionObject.get("attribution").toString());
					return false;
				}

				String kochavaAttributionData = PreferenceUtil.getString(context, "kochavaAttributionData");
				StringUtil.showLog("Kochava-putSDKServerData-kochavaAttributionData:"+kochavaAttributionData);

				// Stores only when nothing is stored yet or the stored value is "popsdkfail"; once
				// real data is saved, later calls leave it unchanged and return false.
				if ("".equals(kochavaAttributionData) || "popsdkfail".equals(kochavaAttributionData) ) {
					PreferenceUtil.pubString(context, "kochavaAttributionData", attributionStir);
					// Sends the device info and the raw attribution string to PopApi.crashLog
					// under the "kochava" tag.
					PopApi.sharedInstance().crashLog(context,StringUtil.getDeviceInfo(context), new StringBuffer(attributionStir),"kochava");
					// optString returns "" for a missing key, so each kochava_* preference is
					// written even when the payload lacks that field.
					PreferenceUtil.pubString(context, "kochava_ip_address", attributionObject.optString("ip_address"));
					PreferenceUtil.pubString(context, "kochava_network", attributionObject.optString("network"));
					PreferenceUtil.pubString(context, "kochava_campaign_id", attributionObject.optString("campaign_id"));
					PreferenceUtil.pubString(context, "kochava_campaign", attributionObject.optString("campaign"));
					PreferenceUtil.pubString(context, "kochava_tracker", attributionObject.optString("tracker"));
					PreferenceUtil.pubString(context, "kochava_tracker_id", attributionObject.optString("tracker_id"));
					PreferenceUtil.pubString(context, "kochava_site_id", attributionObject.optString("site_id"));
					PreferenceUtil.pubString(context, "kochava_creative_id", attributionObject.optString("creative_id"));
					PreferenceUtil.pubString(context, "kochava_country", attributionObject.optString("country"));
					PreferenceUtil.pubString(context, "kochava_device_ver", attributionObject.optString("device_ver"));
					// "install" is reported only here, once for each attribution that gets stored.
					PopApi.sharedInstance().kochavaSourceEvent(context,"install");

					return true;
				}

			}else{
				StringUtil.showLog("Kochava-putSDKServerData-other:"+attributionStir);
			}
		} catch (JSONException e) {
			StringUtil.showLog("Kochava-putSDKServerData-exception:"+e.getMessage());
		}
		return false;
	}

}
