/*
 * Launches the third-party payment screen with a PayRequest built from intent extras and stored
 * preferences, then checks the finished transaction and reports the purchase to analytics.
 * onCreate picks sandbox or live keys from PopApi.isTestflag(), reads amount, orderId and
 * productId from the extras, and starts BrivetorActivity with request code 0. onActivityResult
 * acts only on request code 0 with result code 770. It reads the PayResponse, calls
 * Brivetor.getDetail with the same mode and keys, and records the purchase through FacebookLog,
 * Kochava and StringUtil when the detail state is 1.
 */
package com.lorbevio.sdk.brivetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.brivetor.android.sdk.Brivetor;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.GetDetailRequest;
import com.brivetor.android.sdk.model.GetDetailResponse;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class BrivetorPayActivity extends Activity {
	/**
	 * Passed as live mode: true goes with the product keys and false with the sandbox keys, and
	 * onCreate sets it on every path.
	 */
	private boolean configEnvironment = true;
	private String apiKey;
	private String secreKey;
	/**
	 * Static so the detail callback can read the product id stored by onCreate.
	 */
	private static String productId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NoDoubleClickUtil.initLastClickTime();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The test flag decides both the live-mode value and which pair of preference keys
		// supplies the API and secret keys.
		if (PopApi.isTestflag()) {
			configEnvironment = false;
			apiKey = PreferenceUtil.getString(this, "sanboxBrivetorAPIKey");
			secreKey = PreferenceUtil.getString(this, "sanboxBrivetorSecretKey");
		}else {
			configEnvironment = true;
			apiKey = PreferenceUtil.getString(this, "productBrivetorAPIKey");
			secreKey = PreferenceUtil.getString(this, "productBrivetorSecretKey");
		}
		Bundle bundle = getIntent().getExtras();
		// The amount string is later parsed with Double.parseDouble, so a null or non-numeric
		// extra throws before the payment screen opens.
		String money = bundle.getString("amount");
		String orderId = bundle.getString("orderId");
		productId = bundle.getString("productId");
		StringUtil.showLog("BrivetorPayActivity-configEnvironment:" + configEnvironment + "----apiKey:" + apiKey + "----amount:" + money + "----orderId:" + orderId + "-------pmId:" + PreferenceUtil.getString(this, "pmId") );
		Intent intent = new Intent(BrivetorPayActivity.this, BrivetorActivity.class);
		intent.putExtra("request", new PayRequest()
				.setLiveMode(configEnvironment)
				.setAPIKey(apiKey)
				.setAmount(Double.parseDouble(money))
				.setCurrency("USD")
				.setPMId(PreferenceUtil.getString(this, "pmId"))
				.setDescription(PreferenceUtil.getString(this, "poppayssion"))
				.setOrderId(orderId)
				.setSecretKey(secreKey));
		// Request code 0 is the only code onActivityResult reacts to.
		startActivityForResult(intent, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		StringUtil.showLog("BrivetorPayActivity-onActivityResult:" + requestCode +  "----------resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// Only result code 770 leads to a detail lookup; any other result under request code 0
			// just finishes the activity.
			if (resultCode == 770) {
				if (data != null) {
					PayResponse response = (PayResponse) data
							.getSerializableExtra("data");
					if (response != null) {
						final String transId = response.getTransactionId();
						final String orderId = response.getOrderId();
						final String price = response.getAmount();
						final String PMId = response.getPMId();
						StringUtil.showLog("BrivetorPayActivity-onActivityResult-transId:" + transId + "----------orderId:" + orderId);
						// The detail request reuses the live mode and keys chosen in onCreate and
						// names the transaction by both its transaction id and its order id.
						Brivetor.getDetail(new GetDetailRequest()
								.setLiveMode(configEnvironment)
								.setAPIKey(apiKey)
								.setSecretKey(secreKey)
								.setTransactionId(transId)
								.setOrderId(orderId), new BrivetorResponseHandler() {
									@Override
									public void onFinish() {
									}
									@Override
									public void onStart() {									
									}
									@Override
									public void onError(int arg0, String arg1, Throwable arg2) {
									}
									@Override
									public void onSuccess(BrivetorResponse response) {
										if(response.isSuccess()){
											GetDetailResponse gResponse = (GetDetailResponse)response;
											/**订单状态 1 表示成功*/
											if(gResponse != null && 1 == gResponse.getState()){
												// The price arrives as a string, so Kochava gets
												// Float.parseFloat(price), for example "4.99"
												// becomes 4.99f, and a non-numeric price throws
												// inside the callback.
												FacebookLog.showPurchased(orderId, price, "1", "brivetor pay-pmid:" + PMId);
												Kochava.purchase(BrivetorPayActivity.this, "brivetor pay-pmid:" + PMId, Float.parseFloat(price), orderId);
												StringUtil.kochavaCustomEventsByPirce(BrivetorPayActivity.this,productId,price);
											}
										}
									}
								});
					}
				}
			}			
			// Reached for every result under request code 0, whether or not a detail request was
			// issued.
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Back closes this activity directly.
		finish();
	}

}
