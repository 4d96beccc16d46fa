/*
 * Runs a PayPal purchase in two steps and handles its result, keeping all state in static fields
 * shared between the calls. onBuySDKPressed stores the price and product id and asks PopApi to
 * create a server order. payGameCoin is then called with the platform order id: it starts
 * PayPalService with the sandbox or production client id, launches PaymentActivity with request
 * code 0 and arms two flags. onActivityResult first calls destroy to stop the service, then parses
 * the confirmation only while the result flag is armed, and an approved state is reported to
 * PopApi with the stored amount and order ids.
 */
package com.lorbevio.sdk.paypal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.poppacelogin.NoticeBindActivity;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Paypal支付
 */
public class PayPal{
	/**
	 * Holds the price from the latest onBuySDKPressed call; payGameCoin does not update it, yet
	 * the success report parses it as a float.
	 */
	private static String amount = "";
	private static String cpOrderId, orderId;
	private static String packageId = "";
	/**
	 * Set to 1 by payGameCoin and back to 0 once a result has been handled; while it is 0, a
	 * result only finishes the activity.
	 */
	private static int onActivityResultFlag = 0;
	/**
	 * 1 while the service started by payGameCoin has not been stopped, so destroy stops it at most
	 * once per payment.
	 */
	private static int ondestroyFlag = 0;
    /**
     * True from payGameCoin until a result arrives, readable by other code through the accessors
     * below.
     */
    private static boolean paypalFlag = false;
    public static boolean isPaypalFlag() {
    	return paypalFlag;
    }
    public static void setPaypalFlag(boolean paypalFlag) {
    	PayPal.paypalFlag = paypalFlag;
    }
	/***
	 * 调用paypal支付
	 */
	public static void onBuySDKPressed(Activity activity, String cpOrder, String price, String productName, String prodId){
		amount = price;
		packageId = prodId;
		// The literal 2 here matches the second argument passed to lorbevioSDKPaySuccess when the
		// payment succeeds.
		PopApi.sharedInstance().initSDKPayOrder(activity, 2, prodId, price, cpOrder, 0, productName, "", Float.parseFloat("0"));
	}
	/***
     * 服务端返回订单信息后，真正支付开启paypal
     * @param activity activity
     * @param cpOrder cpOrder订单号
     * @param orderId 平台订单号
     * @param price 价格
     * @param productName 商品名称
     */
    public static void payGameCoin(Activity activity, String cpOrder, String orderId, String price, String productName){
    	paypalFlag = true;
    	// The stored currency code goes unchanged into PayPalPayment.
    	String currency = PreferenceUtil.getString(activity, "currency");
    	String configEnvironment = "", configClientId = "";
		if (PopApi.isTestflag()) {
			configEnvironment = PayPalConfiguration.ENVIRONMENT_SANDBOX;
			configClientId = PreferenceUtil.getString(activity, "paypalSandboxInitConfigClientId");
		}else {
			configEnvironment = PayPalConfiguration.ENVIRONMENT_PRODUCTION;
			configClientId = PreferenceUtil.getString(activity, "paypalProductInitConfigClientId");
		}
		StringUtil.showLog("PayPalActivity--init-initConfigEnvironment:" + configEnvironment + "---initConfigClientId:" + configClientId + "---packageId:" + packageId);
		/**
		 * Configure the PayPalConfiguration object attributes and pass it to the service object in its Intent.
		 */
		PayPalConfiguration config=new PayPalConfiguration().environment(configEnvironment)
				.clientId(configClientId);
		//this intent starts the Paypal SDK services
		Intent intent=new Intent(activity, PayPalService.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		// The service gets the same configuration as the payment screen and keeps running until
		// destroy stops it.
		activity.startService(intent);
		
		StringUtil.showLog("PayPalActivity--onBuyPressed-price:" + price + "-----currency:" + currency + "-----description:" + productName);
		// new BigDecimal(price) keeps a text price such as "4.99" exact and throws
		// NumberFormatException for non-numeric text.
		PayPalPayment payment=new PayPalPayment(new BigDecimal(price), currency, productName, PayPalPayment.PAYMENT_INTENT_SALE);
		Intent payIntent=new Intent(activity, PaymentActivity.class);
		//Puting paypal payment to be passed.
		payIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
		payIntent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, config);
		// onActivityResult here does not compare the request code, so the hosting activity decides
		// which results reach it.
		activity.startActivityForResult(payIntent, 0);
		NoDoubleClickUtil.initLastClickTime();
		
		PayPal.orderId = orderId;
		PayPal.cpOrderId = cpOrder;
		// Both flags are armed only after the payment screen has been launched.
		onActivityResultFlag = 1;
		ondestroyFlag = 1;
    }
    /***
     * paypal返回
     */
    public static void onActivityResult(Activity activity, int request_code, int resultCode, Intent data){
    	StringUtil.showLog("PayPalActivity--onActivityResult-requestCode:" + request_code + "---resultCode:" + resultCode + " data:" + data);
    	paypalFlag = false;
    	// Stopping the service comes first, so it stops for every result, including cancels and
    	// invalid extras.
    	destroy(activity);
    	// The progress dialog is shown for every result, and ProcessDialogUi.hide is called only
    	// on the approved path.
    	ProcessDialogUi.show(activity);
    	if (onActivityResultFlag == 1) {
    		/**
    		 * see if confirmation if available
    		 */
    		if(resultCode== Activity.RESULT_OK){//如果确认，处理支付
    			FacebookLog.showInitiatedCheckout(orderId, packageId, "1");
    			StringUtil.showLog("PayPalActivity-onActivityResult-Activity.RESULT_OK");
    			PaymentConfirmation confirm=data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
    			StringUtil.showLog("PayPalActivity-onActivityResult-confirm:" + confirm);
    			if (confirm != null) {
    				try {
    					StringUtil.showLog("PayPalActivity-onActivityResult1:"+confirm.toJSONObject().toString(4));
    					StringUtil.showLog("PayPalActivity-onActivityResult2:"+confirm.getPayment().toJSONObject().toString(4));
    					
    					// The confirmation JSON is printed, parsed again, and its "response" field
    					// is read as text and parsed a second time, for example
    					// {"response":{"state":"approved","id":"X"}} yields state "approved" and
    					// id "X".
    					String response = new JSONObject(confirm.toJSONObject().toString(4)).optString("response");
    					StringUtil.showLog("PayPal-response:"+response);
						JSONObject newjson = new JSONObject(response);

						String state = newjson.optString("state");
						StringUtil.showLog("PayPal-state:"+state);
    					// Only the state "approved" reaches the server report; any other state
    					// causes no further action in this method.
    					if ("approved".equals(state)) {//返回支付状态是否通过
    						String payId = newjson.optString("id");//返回交易凭证
    						StringUtil.showLog("PayPal-payId:"+payId);

                            // Apart from payId, the report uses the stored amount, packageId,
                            // cpOrderId and orderId rather than values from the confirmation.
                            PopApi.sharedInstance().lorbevioSDKPaySuccess(activity, 2, packageId, payId, "", "", Float.parseFloat(amount), cpOrderId, orderId, 0);
                            UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(activity, 4, true));
							// When PopApi reports no bound account, the bind notice opens on
							// whichever activity StringUtil reports as current.
							if(!PopApi.sharedInstance().isBindStatus()){
								Intent intent = new Intent(StringUtil.getCurrentActivity(),NoticeBindActivity.class);
								StringUtil.getCurrentActivity().startActivity(intent);
							}
							ProcessDialogUi.hide();
							activity.finish();
					   }

					} catch (JSONException e) {
						// Any parse failure shows the error toast and closes the activity.
						Log.e("POPPACESDK", "PayPalActivity-onActivityResult:"+ "an extremely unlikely failure occurred: ", e);
                        UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(activity, 5, false));
					activity.finish();
					}
				}
			}else if(resultCode== Activity.RESULT_CANCELED){//如果取消，跳转回原先的Activity
    			Log.i("POPPACESDK", "PayPalActivity-onActivityResult:"+ "The user canceled.");
    			// A cancel records both a checkout and a purchase event with status "0".
    			FacebookLog.showInitiatedCheckout(orderId, amount, "0");
    			FacebookLog.showPurchased(String.valueOf(packageId), amount, "0", "1");
    			activity.finish();
			}else if(resultCode==PaymentActivity.RESULT_EXTRAS_INVALID){//如果取支付配置无效，跳转回原来的Activity
    			Log.i("POPPACESDK", "PayPalActivity-onActivityResult:"+ "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
    			FacebookLog.showInitiatedCheckout(orderId, amount, "0");
    			FacebookLog.showPurchased(String.valueOf(packageId), amount, "0", "1");
                UiUtil.showToast(activity, FontAndLangSetUtil.errorNetWork(activity, 5, false));
			activity.finish();
			}
    		// Resetting disarms the handler, so a later result without a new payGameCoin call only
    		// finishes the activity.
    		onActivityResultFlag = 0;
		}else {
			activity.finish();
		}
    }
    /***
     * Activity销毁方法
     */
    public static void destroy(Activity activity) {
    	StringUtil.showLog("PayPalActivity--destroy");
		// Guarding on the flag keeps a second call from stopping the service again.
		if (ondestroyFlag == 1) {
			//stop paypal service 
			activity.stopService(new Intent(activity, PayPalService.class));
			ondestroyFlag = 0;
		}
    }
}
