/*
 * Static entry points that a game calls to drive the SDK: setup, login and role tracking,
 * purchases through several pay channels, social, video, rating and permission screens, analytics,
 * and forwarding of Activity callbacks. Most methods write their arguments into PreferenceUtil
 * under fixed string keys and then call a component such as PopApi, GooglePayApi, Kochava or
 * Facebook, or start an Activity. Later methods in this class read those same keys back, so the
 * preference store is the state shared between calls. Call sdkEnvironment and sdkInit first, then
 * intoTheLoginService before sdkGetRoleInfo, because the role step reads the server id that the
 * login-service step stores. Several entry points drop a call when NoDoubleClickUtil reports a
 * repeated tap, and onDestroy undoes the receiver registration that sdkInit makes.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.authorized.AuthorizedActivityListener;
import com.lorbevio.sdk.authorized.PopAuthorizedActivity;
import com.lorbevio.sdk.authorized.RuntimeAuthority;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookListener;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.gpush.Gpush;
import com.lorbevio.sdk.integratedinterface.PopFiveStartCommentActivity;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.integratedinterface.PopIntergratedListener;
import com.lorbevio.sdk.integratedinterface.PopVideoRewardInterfaceActivity;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.localPush.LocalPushReceiver;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.poppacelogin.BindAccountActivity;
import com.lorbevio.sdk.poppacelogin.BindListener;
import com.lorbevio.sdk.poppacelogin.ChangeAccountListener;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Holds no fields of its own: all state lives in the preference keys and in the PopApi shared
 * instance, so these static methods can be called from anywhere that has a Context or Activity.
 */
public class PopSDKApi {
	/**SDK environment ： true 测试环境 。false 正式环境 */
	public static void sdkEnvironment(boolean sdk_environment_flag){
		StringUtil.showLog("popapi sdkEnvironment:"+sdk_environment_flag);
		// sdkWebPay consults PopApi.isTestflag() to choose between the test and live checkout
		// endpoints, so set this before any web payment.
		PopApi.setTestflag(sdk_environment_flag);
	}
	
	
	/**
	 * @param:Context
	 * @effect:介绍：SDK初始化
	 * */
	@SuppressWarnings("static-access")
	public static void sdkInit(Context _context, String fbapp_pack, int gameId, String sdklang, int appId, String googlePublicKey, String[] google_skus, 
			String font, String mykochavaappguid, String currencyCode, String gameCurrencyName, int sensorState,
			String aiHelpAppKey, String aiHelpDomain, String aiHelpAppId, String googleAdMobAppId){
		// The setup values are stored before any component is initialised; sdkWebPay later reads
		// popgameId and popappId back under these same keys.
		PreferenceUtil.pubInt(_context, "gamesensor", sensorState);
		PreferenceUtil.pubString(_context, "fbapp_pack", fbapp_pack);
		PreferenceUtil.pubString(_context, "gameCurrencyName", gameCurrencyName);
		PreferenceUtil.pubInt(_context, "popgameId", gameId);
		PreferenceUtil.pubString(_context, "popsdklang", sdklang);
		PreferenceUtil.pubInt(_context, "popappId", appId);
		PreferenceUtil.pubString(_context, "aiHelpAppkey", aiHelpAppKey);
		PreferenceUtil.pubString(_context, "aiHelpDomain", aiHelpDomain);
		PreferenceUtil.pubString(_context, "aiHelpAppId", aiHelpAppId);
		PreferenceUtil.pubString(_context, "currency", currencyCode);
		PopApi.sharedInstance().init(_context);
		// Passes the Play Store package name together with the public key and the SKU list.
		GooglePayApi.initSDKGoogle(_context, "com.android.vending", googlePublicKey, google_skus);
		FontAndLangSetUtil.setFont(font);
		Kochava.init(_context, mykochavaappguid);
		Facebook.init(_context);
		
		// This cast, and the one in the permission check below, means _context must be an
		// Activity; any other Context throws ClassCastException.
		AIHelp.init((Activity) _context);
		
		// Push setup is skipped when gameId is 26. For any other id it runs only if
		// RuntimeAuthority.OnGeTui returns true, and because && short-circuits, that check is not
		// even made for id 26.
		if(gameId != 26 && RuntimeAuthority.OnGeTui((Activity) _context)){//判断本地有没推送权限
			//推送
			Gpush.init(_context);
		}
		
	    // 设置SDK使用的语言
	    if("".equals(sdklang)){
	    	// An empty language falls back to English. A null sdklang is not caught, because
	    	// "".equals(null) is false, so null goes to setSDKLanguage unchanged.
	    	ELvaChatServiceSdk.setSDKLanguage("en");
	    }else{
	    	ELvaChatServiceSdk.setSDKLanguage(sdklang);
	    }
	    
	    //添加初次打开游戏记录
		if (PreferenceUtil.getBoolean(_context, "lorbevioSDKActivate") == false) {
			StringUtil.showLog("App_Open");
			PreferenceUtil.pubBoolean(_context, "lorbevioSDKActivate", true);
			Kochava.CustomEvents(_context, "Activate", "");
		}
		
		//获取设备ID
		Kochava.myKochavaDeviceId();
		
		//注册本地推送广播
		IntentFilter intentFilter = new IntentFilter();
		// onDestroy unregisters this same shared LocalPushReceiver instance, so the two calls pair
		// up.
		intentFilter.addAction("LORBEVIO_ELITOR_CLOCK");
		_context.registerReceiver(LocalPushReceiver.sharedInstance(), intentFilter);
	}
	
	/**
	 * 
	 * @param context
	 * @param userOnlineRoleId
	 * @param userOnlineRoleName
	 * @param popIntergratedListener
	 * @param roleVIP
	 */
	public static void sdkGetRoleInfo(Context context, String userOnlineRoleId
			, String userOnlineRoleName, PopIntergratedListener popIntergratedListener, int roleVIP){//身份信息
		// context must be an Activity, because the local-push pull at the end of this method casts
		// it. sdkWebPay reads userOnlineRoleId back for its post body.
		PreferenceUtil.pubInt(context, "roleVIP", roleVIP);
		PreferenceUtil.pubString(context, "userOnlineRoleId", userOnlineRoleId);
		PreferenceUtil.pubString(context, "userOnlineRoleName", userOnlineRoleName);
		// The listener is kept by PopApi and is also passed directly to the reward check below.
		PopApi.setPopIntergratedListener(popIntergratedListener);
		FacebookLog.showRegistration("createcharacter");
		Kochava.registrationComplete(context, userOnlineRoleName, "login");
		Kochava.CustomEvents(context, "login", "");
		// The server id is read from the preference that intoTheLoginService writes, so that
		// method must run first; otherwise the reward check sees whatever server was stored
		// earlier, if any.
		StringUtil.rewardCheck(context, PreferenceUtil.getString(context, "userOnlineServerId"), userOnlineRoleId, popIntergratedListener);
		//拉取本地推送
		LocalPush.pull((Activity) context);
	}
	
	public static void intoTheLoginService(Context context, String userOnlineServerId){//服务器id
		PreferenceUtil.pubString(context, "userOnlineServerId", userOnlineServerId);
		Kochava.CustomEvents(context, "loginserver", "");
		PopApi.sharedInstance().intoTheLoginService(context);
		String kochavaAttributionData = PreferenceUtil.getString(context, "kochavaAttributionData");
		// Attribution is requested only while nothing is stored under kochavaAttributionData; once
		// a non-empty string is stored, later logins skip the request.
		if("".equals(kochavaAttributionData)){//没有kochavadata时进行一次获取
			Kochava.getAttribution(context);
		}
	}
	
	
	/**
	 * SDK保存各支付渠道的配置。
	 */
	public static void sdkPayInit(Context context, String paypalSandboxInitConfigClientId, String paypalProductInitConfigClientId,
			String molSanboxSecretKey, String molSanboxApplicationCode, String molProductSecretKey, String molProductApplicationCode,
			String sanboxBrivetorAPIKey, String sanboxBrivetorSecretKey, String productBrivetorAPIKey, String productBrivetorSecretKey,
			String nganlugongSanboxMerchanId, String nganlugongSanboxMerchanPwd, String nganlugongProducMerchanId, String nganlugongProductMerchanPwd) {
		// Sandbox and production credentials for each channel are stored side by side, and nothing
		// here chooses between them. The Nganlugong keys start with a capital N, unlike the
		// parameter names, so readers must use these exact spellings.
		PreferenceUtil.pubString(context, "paypalSandboxInitConfigClientId", paypalSandboxInitConfigClientId);
		PreferenceUtil.pubString(context, "paypalProductInitConfigClientId", paypalProductInitConfigClientId);
		PreferenceUtil.pubString(context, "molSanboxSecretKey", molSanboxSecretKey);
		PreferenceUtil.pubString(context, "molSanboxApplicationCode", molSanboxApplicationCode);
		PreferenceUtil.pubString(context, "molProductSecretKey", molProductSecretKey);
		PreferenceUtil.pubString(context, "molProductApplicationCode", molProductApplicationCode);
		PreferenceUtil.pubString(context, "sanboxBrivetorAPIKey", sanboxBrivetorAPIKey);
		PreferenceUtil.pubString(context, "sanboxBrivetorSecretKey", sanboxBrivetorSecretKey);
		
		PreferenceUtil.pubString(context, "productBrivetorAPIKey", productBrivetorAPIKey);
		PreferenceUtil.pubString(context, "productBrivetorSecretKey", productBrivetorSecretKey);
		
		PreferenceUtil.pubString(context, "NganlugongSanboxMerchanId", nganlugongSanboxMerchanId);
		PreferenceUtil.pubString(context, "NganlugongSanboxMerchanPwd", nganlugongSanboxMerchanPwd);
		PreferenceUtil.pubString(context, "NganlugongProducMerchanId", nganlugongProducMerchanId);
		PreferenceUtil.pubString(context, "NganlugongProductMerchanPwd", nganlugongProductMerchanPwd);
		
	}

	public static void sdkLogin(Context context, int type, PopApi.LoginListener loginListener){
		// Type 1 opens manual login; any other value, including 0 or a negative number, takes the
		// automatic path.
		if(type == 1){//手动登陆
			PopApi.sharedInstance().initLogin(context, loginListener);
		}else{//自动登陆
			StringUtil.showLog("Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
            // Automatic login is dropped when NoDoubleClickUtil flags a repeated call, so the
            // listener gets no callback for that call.
            if(!NoDoubleClickUtil.isDoubleClick())PopApi.sharedInstance().autoLogin(context, loginListener);
		}
	}
	
	/**
	 * 绑定账户
	 * @param bindListener
	 */
	public static void sdkBindAccountListener(BindListener bindListener){
		// Only registers the listener; sdkBindAccount both registers it and starts the bind flow.
		BindAccountActivity.setBindListener(bindListener);
	}
	public static void sdkBindAccount(Context context, BindListener bindListener){
		BindAccountActivity.setBindListener(bindListener);
		// The listener is set on the line above, before initBind starts, so it is already in place
		// when the bind flow runs.
		PopApi.sharedInstance().initBind(context);
	}
	
	
	/**
	 * 道具支付：保存订单信息后进入支付渠道
	 */
	public static void sdkShowPropPay(Context context, String orderId, String productId, String productPrice,
			String description, String otherCurrency, String otherCurrrencyPrice){
		// On a repeated tap the whole purchase is skipped, including the storing of the order
		// fields, so the previous order's stored values stay in place.
		if(!NoDoubleClickUtil.isDoubleClick()){
			PreferenceUtil.pubString(context, "sdkCpOrderId", orderId);
			PreferenceUtil.pubString(context, "productId", productId);
			PreferenceUtil.pubString(context, "productPrice", productPrice);
			PreferenceUtil.pubString(context, "description", description);
			PreferenceUtil.pubString(context, "otherCurrency", otherCurrency);
			PreferenceUtil.pubString(context, "otherCurrrencyPrice", otherCurrrencyPrice);
			
			StringUtil.showLog("sdkShowPropPay:"+PreferenceUtil.getString(context, "newpopcountryen"));
			// Country choice: when newpopcountryen is empty, the value under popcountry is used;
			// otherwise the value under newcountry is used, and newpopcountryen itself is only
			// tested. Example: if newpopcountryen is "" and popcountry is "VN", then "VN" is
			// passed.
			if("".equals(PreferenceUtil.getString(context, "newpopcountryen"))){
				StringUtil.showLog("sdkShowPropPay1");
				PopApi.sharedInstance().payOtherChannel(context, PreferenceUtil.getString(context, "popcountry"), productPrice);
			}else{
				StringUtil.showLog("sdkShowPropPay2");
				PopApi.sharedInstance().payOtherChannel(context, PreferenceUtil.getString(context, "newcountry"), productPrice);
			}
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param roleVIP
	 * @param orderId
	 * @param loginListener_
	 */
	public static void sdkShowInterface(Context context, int roleVIP, String orderId, PopApi.LoginListener loginListener_){
		// The product fields left by an earlier purchase are cleared so the interface opens with
		// no product chosen; otherCurrrencyPrice is reset to "0" rather than to an empty string.
		if(!NoDoubleClickUtil.isDoubleClick()){
			PreferenceUtil.pubString(context, "sdkCpOrderId", orderId);
			PreferenceUtil.pubInt(context, "roleVIP", roleVIP);
			PreferenceUtil.pubString(context, "productId", "");
			PreferenceUtil.pubString(context, "productPrice", "");
			PreferenceUtil.pubString(context, "description", "");
			PreferenceUtil.pubString(context, "otherCurrency", "");
			PreferenceUtil.pubString(context, "otherCurrrencyPrice", "0");
			// The static init hands the listener to the activity before it starts, because the
			// Intent below carries no listener.
			PopIntegratedInterfaceActivity.init(loginListener_);
			Intent toInterface = new Intent(context, PopIntegratedInterfaceActivity.class);
			context.startActivity(toInterface);
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param roleVIP
	 * @param orderId
	 * @param changeAccountListener
	 */
	public static void sdkShowInterface2(Context context, int roleVIP, String orderId, ChangeAccountListener changeAccountListener){
		// Same reset and launch as sdkShowInterface; the difference is that the activity receives
		// a null login listener together with the change-account listener.
		if(!NoDoubleClickUtil.isDoubleClick()){
			PreferenceUtil.pubString(context, "sdkCpOrderId", orderId);
			PreferenceUtil.pubInt(context, "roleVIP", roleVIP);
			PreferenceUtil.pubString(context, "productId", "");
			PreferenceUtil.pubString(context, "productPrice", "");
			PreferenceUtil.pubString(context, "description", "");
			PreferenceUtil.pubString(context, "otherCurrency", "");
			PreferenceUtil.pubString(context, "otherCurrrencyPrice", "0");
			PopIntegratedInterfaceActivity.init(null, changeAccountListener);
			Intent toInterface = new Intent(context, PopIntegratedInterfaceActivity.class);
			context.startActivity(toInterface);
		}
	}
	
	
	/**
	 * 请求google支付（"inapp"商品）
	 * 
	 * @param context
	 * @param orderId
	 * @param productId
	 * @param productPrice
	 */
	public static void sdkGooglePay(Context context, String orderId, String productId, String productPrice){
		// The Google flag is cleared before the double-click check, so it is reset even when the
		// purchase itself is dropped. "inapp" marks a one-time product in Google Play billing, as
		// opposed to a subscription.
		ProcessDialogUi.setGoogleFlag(false);
		if(!NoDoubleClickUtil.isDoubleClick())GooglePayApi.showSDKGameCoin(context, productId, productPrice, orderId, "inapp");
	}
	
	/**
	 * 
	 * @param context
	 * @param orderId
	 * @param productId
	 * @param productPrice
	 * @param description
	 */
	public static void sdkPayPalPay(Context context, String orderId, String productId, String productPrice, String description){
		// There is no double-click guard here, and productId is passed last, after the
		// description. context must be an Activity.
		PayPal.onBuySDKPressed((Activity) context, orderId, productPrice, description, productId);
	}
	
	/**
	 * 
	 * @param context
	 * @param orderId
	 * @param productId
	 * @param productPrice
	 * @param description
	 * @param otherCurrency
	 * @param otherCurrrencyPrice
	 */
	public static void sdkMOLPay(Context context, String orderId, String productId, String productPrice, String description, String otherCurrency, String otherCurrrencyPrice){
		// otherCurrrencyPrice goes through Float.parseFloat, so it must be a numeric string such
		// as "4.99"; null throws NullPointerException, and text such as "" throws
		// NumberFormatException.
		MolPay.onSDKBuyPressed((Activity) context, orderId, productPrice, description, productId, otherCurrency, Float.parseFloat(otherCurrrencyPrice));
	}
	
	/**
	 * 
	 * @param context
	 * @param orderId
	 * @param productId
	 * @param productPrice
	 * @param description
	 */
	public static void sdkNganlugongPay(Context context, String orderId, String productId, String productPrice, String description
			, String otherCurrency, String otherCurrrencyPrice){
		// The order fields are stored as in sdkShowPropPay, then the order is started on channel
		// code 118 with the given productId, price and orderId.
		if(!NoDoubleClickUtil.isDoubleClick()){
			PreferenceUtil.pubString(context, "sdkCpOrderId", orderId);
			PreferenceUtil.pubString(context, "productId", productId);
			PreferenceUtil.pubString(context, "productPrice", productPrice);
			PreferenceUtil.pubString(context, "description", description);
			PreferenceUtil.pubString(context, "otherCurrency", otherCurrency);
			PreferenceUtil.pubString(context, "otherCurrrencyPrice", otherCurrrencyPrice);
			// The int argument is 0, and the float argument is always 0.0f because it is parsed
			// from the literal "0"; the caller's otherCurrrencyPrice only reaches the stored
			// preference.
			PopApi.sharedInstance().initSDKPayOrder(context, 118, productId, productPrice, orderId, 0, description, otherCurrency, Float.parseFloat("0"));
		}
	}
	
	/**
	 * Web支付渠道
	 * 
	 * @param:Context
	 * @param:Stringproductid:商品ID
	 * @param:StringpayFlag：支付渠道ID
	 * @effect:介绍：有浏览器时用WebView提交支付请求
	 */
	public static void sdkWebPay(Context context, String productId, String payFlag){//支付方式
		// A browser counts as available when at least one Activity resolves a browsable VIEW
		// intent for an http URI; a null result list counts as zero matches.
		boolean resolveInfoFalg = false;
		PackageManager manager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://"));

		List<ResolveInfo> resolveInfo = manager.queryIntentActivities(intent,
				0);
		int size = 0;
		if (resolveInfo == null) {
			size = 0;
		} else {
			size = resolveInfo.size();
		}
		if (size > 0) {
			resolveInfoFalg = true;
		} else {
			resolveInfoFalg = false;
		}

		if (resolveInfoFalg) { 
			// The checkout page shows in a full-screen dialog over the game; back closes it.
			WebView webVersionPayWebview = new WebView(context);
			Dialog checkoutDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			checkoutDialog.setContentView(webVersionPayWebview);
			checkoutDialog.show();
			// The form body is joined by hand from the stored values. Example: payFlag "5",
			// popgameId 12, popappId 3, server "s1" and productId "p9" give
			// pay_id=5&game_id=12&app_id=3&server_id=s1&game_account=…&role_id=…&product_id=p9&platform=1.
			String postData="pay_id="+payFlag+"&game_id="+PreferenceUtil.getInt(context, "popgameId")+"&app_id="+
					PreferenceUtil.getInt(context, "popappId")+"&server_id="+PreferenceUtil.getString(context, "userOnlineServerId")+
					"&game_account="+PreferenceUtil.getString(context, "game_account")+
					"&role_id="+PreferenceUtil.getString(context, "userOnlineRoleId")+"&product_id="+productId+"&platform=1";
			StringUtil.showLog("sdkWebPay-postData:"+postData);
			// The test flag selects the sandbox checkout endpoint and otherwise the live one; both
			// receive the same UTF-8 body as a POST.
			if(PopApi.isTestflag()){
				StringUtil.showLog("sdkWebPay-1:");
				webVersionPayWebview.postUrl("https://sandbox-api.gamepay.example/common/checkout", EncodingUtils.getBytes(postData, "UTF-8"));
			}else{
				StringUtil.showLog("sdkWebPay-2:");
				webVersionPayWebview.postUrl("https://api.gamepay.example/common/checkout", EncodingUtils.getBytes(postData, "UTF-8"));
			}
		}else{
			// Without a browser handler, no dialog opens; a toast shows the text that errorNetWork
			// returns for code 6.
			UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(context, 6, true));
		}
	}
	
	/**
	 * 社交入口
	 * 
	 * @param：activtivty
	 * @param:int:type:1:Facebook页面。2：客服。3：分享。4：Facebook页面（重置分享类型）
	 */
	public static void sdkOpenSDKSocail(Activity context,int type){
		// A type outside 1 to 4 falls through every branch and does nothing.
		if (type == 1) {//fb页面
			Intent tofacebookActivity = new Intent(context, FacebookTabActivity.class);
			context.startActivity(tofacebookActivity);
		} else if (type == 2) {//客服
			Intent toCustomServiceActivity = new Intent(context, CustomServiceActivity.class);
			context.startActivity(toCustomServiceActivity);
		} else if (type == 3) {//分享
			Facebook.init(context);
			StringUtil.showLog("sdkOpenSDKSocail-3-facebookShareSocailGet:"+PreferenceUtil.getBoolean(context, "facebookShareSocailGet"));
			// Sharing is refused once facebookShareSocailGet is true, returning before any share
			// opens; otherwise the link comes from the stored fbRelativeShareurl.
			if(PreferenceUtil.getBoolean(context, "facebookShareSocailGet")){//已经领取
				return;
			}
			String show = PreferenceUtil.getString(context, "fbRelativeShareurl");
			StringUtil.showLog("sdkOpenSDKSocail-3-show:"+show);
			Facebook.fbShare(context, show, null);
		} else if (type == 4) {//fb
			// Type 4 writes -1 to fbsharetype before opening the Facebook screen; apart from that
			// it behaves the same as type 1.
			PreferenceUtil.pubInt(context, "fbsharetype", -1);
			Intent tofacebookActivity = new Intent(context, FacebookTabActivity.class);
			context.startActivity(tofacebookActivity);
		}
	}
	/**
	 * 播放视频广告
	 * @param activity
	 */
	public static void sdkVideoShow(Activity activity){
		// Picks the video entry whose id equals the stored videoNum. Example: with videoNum 2 and
		// entries whose ids are 1, 2, 2, the first id-2 entry is used, because the loop breaks
		// after one launch. Nothing opens when the list is null or empty, or when no id matches.
		String videoAllList = PreferenceUtil.getString(activity, "videoAll");
		List<Map<String, Object>> maps = StringUtil.stringToMap(videoAllList);
		if(maps == null || maps.size() <= 0) return;
		for (int i = 0; i < maps.size(); i++) {
			// Each id goes through toString and Integer.parseInt, so an id stored as "2" or as 2
			// both match; a non-numeric id throws NumberFormatException.
			if(PreferenceUtil.getInt(activity, "videoNum") == Integer.parseInt((maps.get(i).get("id")).toString())){
				
				// The matching entry must carry logo, resource, content and url, because toString
				// is called on each of those values.
				PreferenceUtil.pubString(activity, "videoLogo", maps.get(i).get("logo").toString());
				PreferenceUtil.pubString(activity, "videoResource", maps.get(i).get("resource").toString());
				PreferenceUtil.pubString(activity, "videoContent", maps.get(i).get("content").toString());
				
				PreferenceUtil.pubString(activity, "videoContentUrl", maps.get(i).get("url").toString());
				
				Intent toVideoRewardActivity = new Intent(activity,PopVideoRewardInterfaceActivity.class);
				Bundle bundle = new Bundle();
				// The activity is launched with isshow set to false, the same extra that
				// fiveStarShow passes to its own screen.
				bundle.putBoolean("isshow", false);
				toVideoRewardActivity.putExtras(bundle);
				activity.startActivity(toVideoRewardActivity);
				
				break;
			}
		}
	}
	
	/**
	 * 五星评论
	 * @param activity
	 */
	public static void fiveStarShow(Activity activity){
		// Once poppacefiveStartGet is true, this returns without showing anything.
		if(PreferenceUtil.getBoolean(activity, "poppacefiveStartGet")){
			return;
		}
		String showURL = PreferenceUtil.getString(activity, "fiveStartCommentResource");
		String urlSTR = PreferenceUtil.getString(activity, "fiveStartCommentURL");
		// If StringUtil.isNull reports either the image resource or the comment URL as missing,
		// the request goes to PopApi's game-activity handler with "comment" instead of opening the
		// comment screen.
		if(StringUtil.isNull(showURL)
				|| StringUtil.isNull(urlSTR)){
			PopApi.sharedInstance().gameActivty(activity, "comment");
		}else{
			Intent toFiveStartCommentActivity = new Intent(activity,PopFiveStartCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isshow", false);
			toFiveStartCommentActivity.putExtras(bundle);
			activity.startActivity(toFiveStartCommentActivity);
		}
	}
	
	/**
	 * Facebook分享
	 * @param activity
	 * @param fbShareURL
	 */
	public static void sdkFacebookShare(Activity activity, String fbShareURL){
		// Facebook.init runs before every share here, as it does for type 3 of sdkOpenSDKSocail.
		Facebook.init(activity);
		Facebook.fbShare(activity, fbShareURL, null);
	}
	
	/**
	 * 打开客服界面
	 * @param activity
	 */
	public static void sdkOpenSDKKefu(Activity activity){
		CustomServiceActivity.openKefu(activity);
	}
	
	/**
	 * Kochava数据统计接口levelComplete
	 * @param context
	 * @param valueString
	 */
	public static void sdkDataAnalysisLevelComplete(Context context, String valueString){
		// The level value goes to Kochava and is mirrored to FacebookLog; the achievement entry
		// below follows the same pattern.
		Kochava.levelComplete(context, valueString);//页面关卡
		FacebookLog.showAchievedLevel(valueString);
	}
	
	/**
	 * Kochava数据统计接口achievement
	 * @param context
	 * @param valueString
	 */
	public static void sdkDataAnalysisAchievement(Context context, String valueString){
		Kochava.achievement(context, valueString);
		FacebookLog.showUnlockedAchievement(valueString);
	}
	
	/**
	 * Facebook数据统计接口completedTutorial
	 * @param success
	 */
	public static void sdkDataAnalysisCompletedTutorial(String success){
		FacebookLog.showCompletedTutorial(success);
	}
	
	/**
	 * Kochava数据统计接口view
	 * @param context
	 * @param valueString
	 */
	public static void sdkDataAnalysisView(Context context, String valueString){
		Kochava.view(context, valueString);
		// FacebookLog receives the view event without the value; only Kochava receives
		// valueString.
		FacebookLog.showViewedContent();
	}
	
	/**
	 * Facebook分享照片
	 * @param imageBit
	 * @param facebookListener
	 */
	public static void openFacebookSharePhoto(Bitmap imageBit, FacebookListener facebookListener){
		Facebook.openFacebookSharePhoto(imageBit, facebookListener);
	}
	
	/**
	 * Kochava数据统计接口CustomEvents
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void sdkDataAnalysisCustomEvents(Context context, String key, String value){
		// A free-form event: key and value go to Kochava only, with no FacebookLog counterpart.
		Kochava.CustomEvents(context, key, value);
	}
	
	public static void onResume(Activity activity){
		// The host Activity must forward its onResume and onPause here for FacebookLog to see
		// them.
		FacebookLog.onResume(activity);
	}
	
	public static void onPause(Activity activity){
		FacebookLog.onPause(activity);
	}
	
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		StringUtil.showLog("onActivityResult..>"+requestCode+","+resultCode+","+data);
		StringUtil.showLog("GooglePayApi.getIabHelper():"+GooglePayApi.isGooglePayFlag());
		StringUtil.showLog("PayPal.isPaypalFlag():"+PayPal.isPaypalFlag());
		// Facebook always gets the result. PayPal gets it only while its flag is set, so its
		// callback cannot consume results from other flows.
		// Google Play gets it the same way: only while its purchase flag is set.
		Facebook.onActivityResult(requestCode, resultCode, data);
		if(PayPal.isPaypalFlag()){
			PayPal.onActivityResult(activity, requestCode, resultCode, data);
		}
		if(GooglePayApi.isGooglePayFlag())GooglePayApi.handleActivityResult(requestCode, resultCode, data);
	}
	
	public static void onDestroy(Activity activity){
		//1.取消广播
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example when sdkInit never ran or onDestroy is called twice; the
			// catch only logs it, so the remaining cleanup still runs.
			activity.unregisterReceiver(LocalPushReceiver.sharedInstance());
		} catch (Exception e) {
			StringUtil.showLog("PopSDK-onDestory-unregisterReceiver-e:"+e.getMessage());
		}
		//2.取消pay
		PayPal.destroy(activity);
		// Payment cleanup and the alarm cancel run whether or not unregistering succeeded.
		GooglePayApi.onDestroy();
		
		//3.取消推送
		LocalPush.cancelAlarm();//取消闹钟
	}
	
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[],
            int[] grantResults){
		// The host Activity must forward permission results here, or RuntimeAuthority never
		// receives the outcome of the requests.
		RuntimeAuthority.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);//6.0判断权限回调
	}
	
	/**
	 * 
	 * @param activity
	 * @param permissionsFlag 请求的权限
	 * @param isShowCloseBtn 表示是否需要显示关闭按钮
	 * @param permissionsContent 表示显示的权限内容
	 */
	public static void onOpenAuthorizedActivity(Activity activity, String permissionsFlag, boolean isShowCloseBtn, String permissionsContent, AuthorizedActivityListener authorizedActivityListener){
		// The same "game1001" flag is both stored under ganepermissionflag and sent in the Intent
		// extras under flag, and the listener is set before the activity starts.
		PreferenceUtil.pubBoolean(activity, "isShowCloseButtonPermission", isShowCloseBtn);
		PreferenceUtil.pubString(activity, "ganepermissionflag", "game1001");
		PreferenceUtil.pubString(activity, "gamePermission", permissionsFlag);
		PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", permissionsContent);
		PopAuthorizedActivity.setAuthorizedActivityListener(authorizedActivityListener);
		Intent toAuthorizedActivity = new Intent(activity, PopAuthorizedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("flag", "game1001");
		toAuthorizedActivity.putExtras(bundle);
		activity.startActivity(toAuthorizedActivity);
	}
	
	/**
	 * 不指定商品进入支付渠道
	 * @param context
	 * @param orderId
	 */
	public static void sdkShowInterfaceByPassion(Context context, String orderId){
		if(!NoDoubleClickUtil.isDoubleClick()){
			ProcessDialogUi.show(context);
			// Unlike sdkShowInterface, this also clears currency, the value sdkInit stored from
			// currencyCode, and it passes the price "0" to the channel lookup.
			PreferenceUtil.pubString(context, "sdkCpOrderId", orderId);
			PreferenceUtil.pubString(context, "productId", "");
			PreferenceUtil.pubString(context, "productPrice", "");
			PreferenceUtil.pubString(context, "description", "");
			PreferenceUtil.pubString(context, "currency", "");
			PreferenceUtil.pubString(context, "otherCurrency", "");
			PreferenceUtil.pubString(context, "otherCurrrencyPrice", "0");
			// Same country choice as sdkShowPropPay: newpopcountryen is tested, and the value
			// comes from popcountry or newcountry.
			if("".equals(PreferenceUtil.getString(context, "newpopcountryen"))){
				PopApi.sharedInstance().payOtherChannel(context, PreferenceUtil.getString(context, "popcountry"), "0");
			}else{
				PopApi.sharedInstance().payOtherChannel(context, PreferenceUtil.getString(context, "newcountry"), "0");
			}
		}
	}
}
