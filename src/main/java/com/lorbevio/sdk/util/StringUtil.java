/*
 * Static helpers used around the SDK: string and format checks, conversion of JSON text into lists
 * and maps, logging under one tag, a reflection lookup of the foreground activity, timed social
 * reward requests, analytics events named by price, and a device summary string. Most methods
 * stand alone. Several read saved values through PreferenceUtil and pass work on to PopApi or
 * Kochava, and logging goes through showLog.
 */
package com.lorbevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.integratedinterface.PopIntergratedListener;
import com.lorbevio.sdk.kochava.Kochava;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtil {
	public static final String LOG_TAG = "POPPACESDK";
	
	public static boolean isNull(String s) {
		// Null, and any string that is empty after trimming, both count as null here.
		if (s == null || s.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isEmail(String email){   
	    // Requires a local part of letters, digits, underscore, hyphen or dot, then @, then either
	    // a bracketed dotted-number prefix or one or more dotted labels. The address must end in 2
	    // to 4 letters or 1 to 3 digits. A null email throws from matcher.
	    String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";   
	    Pattern p = Pattern.compile(str);   
	    Matcher m = p.matcher(email);   
	    return m.matches();   
	}  
	
	public static List<Map<String,Object>> stringToMap(String jsonStr){  
		List<Map<String,Object>> list = null;
        JSONArray jsonArray = null;  
        // Returns null when the text is not a JSON array. An element that is not an object raises
        // a ClassCastException that is caught here, so the list comes back holding only the
        // elements before it. An element whose conversion fails is added as a null entry.
        try {  
        	jsonArray = new JSONArray(jsonStr);  
        	list = new ArrayList<Map<String,Object>>();
            for (int i=0; i<jsonArray.length(); i++) {  
                // Each object is turned back into text and parsed again by getMapForJson.
                JSONObject jsonObj = (JSONObject)jsonArray.get(i);    
                list.add(getMapForJson(jsonObj.toString()));
            }
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
        return list;
    }
	
	// 数据封装  
    public static Map<String, Object> getMapForJson(String jsonStr){  
        JSONObject jsonObject;  
        Map<String,Object> map = null;  
        try {  
            jsonObject = new JSONObject(jsonStr);  
            // Only the top level is flattened: nested objects and arrays stay as JSONObject or
            // JSONArray values, and JSON null stays as JSONObject.NULL.
            Iterator<String> keyIter= jsonObject.keys();  
            String key;
            Object value ;
              
             map = new HashMap<String, Object>();  
              
            while(keyIter.hasNext()){  
                key = keyIter.next();  
                value = jsonObject.get(key);  
                map.put(key, value);  
            }  
            
        } catch (Exception e) {  
            e.printStackTrace();  
            Log.e(LOG_TAG, "getMapForJson:"+e.toString());
            // A parse failure yields null rather than an empty map.
            map = null;
        }  
        return map;  
    }
	
	/**
	 * 获取当前被调用的 Activity
	 * 
	 * @return
	 */
	public static Activity getCurrentActivity() {
		try {
			// Reads the framework's private ActivityThread record map by reflection and returns
			// the activity of the first record not marked paused, in the map's iteration order.
			// The result is null when every record is paused, when the map is empty, or when any
			// reflective step throws; in that last case the exception message is logged.
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
 
			Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
 
			for (Object activityRecord : activities.values()) {
				Class<?> activityRecordClass = activityRecord.getClass();
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(activityRecord)) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					return (Activity) activityField.get(activityRecord);
				}
			}
		} catch (Exception e) {
			showLog(e.getMessage());
		}
		return null;
	}
	
	/**
	 * @Title: cpOrderId
	 * @Description: 输出已保存的sdkCpOrderId日志
	 * @param @param context
	 * @param @param productId
	 * @return void 返回类型
	 */
	public static void cpOrderId(Context context, String productId) {
		StringUtil.showLog("--StringUtil----"+"cpOrderId:" + PreferenceUtil.getString(context, "sdkCpOrderId"));
	}
	
	/**
	 * 
	 * @param context
	 * @description 社交奖励检测
	 */
	public static void rewardCheck(final Context context,final String serverId,final String roleId,final PopIntergratedListener popSocialLitener) {
		StringUtil.showLog("StringUtil-rewardCheck");
		// index spaces the requests 3 seconds apart. It reaches 1 only when the VIP request is
		// sent at once, grows by one when the video request is posted, and grows again before each
		// of like, share and invite whether or not those are sent. Example: VIP set, video off
		// gives dgift now, comment at 3 s, like at 6 s, share at 9 s and invite at 12 s.
		int index = 0;
		// 充值回馈
		if (0 != PreferenceUtil.getInt(context, "roleVIP")) {
			// Only this request gets the caller's listener; the delayed requests pass null.
			PopApi.sharedInstance().facebookSocailGet(context, "dgift",
					popSocialLitener);
			index++;
		}
		// 评论回馈
		if (!"".equals(PreferenceUtil.getString(context,
				"fiveStartCommentResource"))) {
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PopApi.sharedInstance().facebookSocailGet(context, "comment",
							null);
				}
			}, index * 3000);// 下一进程延迟3秒执行时间
		}

		// 视频回馈
		if (PreferenceUtil.getBoolean(context, "videoShow")
				&& -1 == PreferenceUtil.getInt(context, "videoNum")) {
			index++;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PopApi.sharedInstance().facebookSocailGet(context, "video",
							null);
				}
			}, index * 3000);// 下一进程延迟3秒执行时间
		}

		index++;
		// 喜欢达人回馈（like）
		if (!isNull(PreferenceUtil.getString(context, "likeLogo"))) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					PopApi.sharedInstance().facebookSocailGet(context, "like",
							null);				}
			}, index * 3000);// 下一进程延迟3秒执行时间
		}

		index++;
		// 分享达人回馈（share）
		if (!isNull(PreferenceUtil.getString(context, "shareLogo"))) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PopApi.sharedInstance().facebookSocailGet(context, "share",
							 null);
				}
			}, index * 3000);// 下一进程延迟3秒执行时间
		}

		index++;
		// 邀请好友回馈
		if (!isNull(PreferenceUtil.getString(context, "inviteLogo"))) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					PopApi.sharedInstance().facebookSocailGet(context, "invite",
							null);
				}
			}, index * 3000);// 下一进程延迟3秒执行时间
		}
		
		
	}
	
	/** 
	 * @param str
	 * @return
	 */

	public static boolean isNumeric(String str){
	 // The pattern allows zero digits, so an empty string counts as numeric, while signs, decimal
	 // points and spaces do not. A null str throws from matcher.
	 Pattern pattern = Pattern.compile("[0-9]*"); 
	 Matcher isNum = pattern.matcher(str);
	 if( !isNum.matches() ){
	 return false; 
	 } 
	 return true; 
	}
	
	public static String LongToHms(long time){
		// Formats a duration in milliseconds as minutes:seconds, in UTC so that no zone offset is
		// added; hours drop out. For example, 3,725,000 ms gives "02:05".
		SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");  
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(time);
	}
	
	
	public static String LongToPoint(long b){
		// The byte count passes through float, which keeps about seven significant digits. Above
		// 500 MiB the value is shown in GiB: 1,073,741,824 is 1024 MiB, so it gives "1.00 G",
		// while 104,857,600 gives "100.00 M". Exactly 500 MiB still shows as "500.00 M".
		float bytes = Float.parseFloat(String.valueOf(b));
		DecimalFormat fnum = new DecimalFormat("##0.00");  
				
		if((bytes/1024/1024)>500){
			return fnum.format(bytes/1024/1024/1024)+" G";
		}else{
			return fnum.format(bytes/1024/1024)+" M";
		}
		
	}
	
	
	public static void kochavaCustomEventsByPirce(Context context,String productId,
			String price) {
		int gameId = PreferenceUtil.getInt(context, "popgameId");
		int appId = PreferenceUtil.getInt(context, "popappId");
		// Only the pair gameId 26 and appId 1003 maps its two named products to card events and
		// every other product to "Gem" plus the price, e.g. price "4.99" gives "Gem4.99". Any
		// other game sends the price text itself as the event name.
		if(gameId == 26  && appId == 1003){
			if("com.lorbevio.shadowofdiscord.01".equals(productId)){
				Kochava.CustomEvents(context, "monthlycard", "");
			}
			else if("com.lorbevio.shadowofdiscord.02".equals(productId)){
				Kochava.CustomEvents(context, "lifetimecard", "");
			}
			else {
				Kochava.CustomEvents(context, "Gem"+price, "");
			}
			
		}
		else
			Kochava.CustomEvents(context, String.valueOf(price), "");
		
	}

	public static void showLog(String logText) {
		// Logged at debug level under LOG_TAG, so these lines drop out wherever that level is
		// filtered.
		Log.d(LOG_TAG, logText);
	}

	/**
	 * get device info
	 * 
	 * @param aActivity
	 * @return
	 */
	public static String getDeviceInfo(Context aActivity) {

		/** device Info */
		String game_account = PreferenceUtil.getString(aActivity,
				"game_account");
		String roleId = PreferenceUtil.getString(aActivity,
				"userOnlineRoleId");
		String serverId = PreferenceUtil.getString(aActivity,
				"userOnlineServerId");
		// Joins the OS version, model, both CPU ABI fields and API level from android.os.Build
		// with the saved account, role and server ids. The result is one hyphen-separated string
		// with Chinese labels.
		String userOnInfo = "Android版本:"
				+ android.os.Build.VERSION.RELEASE
				+ "-手机的型号:"
				+ android.os.Build.MODEL
				+ "-cpu1:"
				+ android.os.Build.CPU_ABI
				+ "-cpu2:"
				+ android.os.Build.CPU_ABI2
				+ "-系统的API级别:"
				+ android.os.Build.VERSION.SDK_INT
				+ "-SDK帐号:"
				+ game_account
				+ "-角色id:"
				+ roleId
				+ "-区服id:"
				+ serverId;
		return userOnInfo;

	}
}
