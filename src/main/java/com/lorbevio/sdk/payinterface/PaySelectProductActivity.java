/*
 * Shows a grid of products for one payment channel, read from the "paySelectProduct" preference,
 * and starts a purchase for the tapped product. The channel comes from the "payId" intent extra:
 * "2" uses PayPal, "9" uses GooglePayApi, "16" uses MolPay, and any other value uses
 * initSDKPayOrder. Each path first builds an order id with StringUtil.cpOrderId and then reads it
 * back from "sdkCpOrderId". payId also drives onActivityResult, onRestart and onDestroy, and
 * closing or going back reopens PaySelectOtherMehodActivity.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PaySelectProductActivity extends Activity {
	/**
	 * Read from the launching intent only when at least one product was parsed. If the list is
	 * empty it stays null, so onRestart finishes the screen and no Google or PayPal routing
	 * happens by payId.
	 */
	private String payId;
	private ImageButton popSelProductPayClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String paySelectProductString = PreferenceUtil.getString(
						PaySelectProductActivity.this, "paySelectProduct");
		StringUtil.showLog("PaySelectProductActivityxxxxxxxxxxxxxxxx-json:"+paySelectProductString);
		NoDoubleClickUtil.initLastClickTime();
		// Uses the same failure rule as the channel list: "fail" or an empty string shows the
		// network error toast and finishes before any layout is set.
		if ("fail".equals(paySelectProductString)||"".equals(paySelectProductString)) {
			NoDoubleClickUtil.initLastClickTime();
			UiUtil.showToast(PaySelectProductActivity.this,FontAndLangSetUtil.errorNetWork(PaySelectProductActivity.this, 5, true));
			finish();
		} else {
			final List<Map<String, Object>> payProductMethodAll = StringUtil.stringToMap(paySelectProductString);
			// The layout with its close button is always set; the list only when at least one
			// product was parsed.
			setContentView(R.layout.pop_sel_product_pay);
			if (payProductMethodAll.size() > 0) {
				StringUtil.showLog("PaySelectProductActivityxxxxxxxxxxxxxxxx-json2:"+payProductMethodAll);
			
				GridView methodListView = (GridView) this
						.findViewById(R.id.pop_sel_product_pay_listView);
				PaySelectProductAdapter methodAdapter = new PaySelectProductAdapter(
						PaySelectProductActivity.this, payProductMethodAll);
				methodListView.setAdapter(methodAdapter);
				// The launching intent must carry extras with a "payId" string, because getExtras
				// returns null when an intent has none.
				payId=this.getIntent().getExtras().getString("payId");
				methodListView.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						StringUtil.showLog("showFAQ-string:" + position);
						if (payProductMethodAll != null && payProductMethodAll.size() > 0) {
							// Acts as a bounds-checked lookup of the row at position. Only that
							// row is handled, and then the method returns.
							for (int i = 0; i < payProductMethodAll.size(); i++) {
								if (i == position) {
										if(!NoDoubleClickUtil.isDoubleClick()){
											
											if ("2".equals(payId)) {
												// The PayPal path and the default path store the
												// product's "currency" in preferences. The MolPay
												// path passes it as an argument instead, and the
												// Google path uses none.
												PreferenceUtil.pubString(PaySelectProductActivity.this, "currency", 
														payProductMethodAll.get(i).get(
																"currency").toString());
												// cpOrderId runs before each purchase call, and the
												// purchase then reads "sdkCpOrderId" from
												// preferences. Keep this order: generating the id
												// after the read would send a stale or empty order
												// id.
												StringUtil.cpOrderId(PaySelectProductActivity.this,payProductMethodAll.get(i).get(
														"product_id").toString());
												PayPal.onBuySDKPressed(PaySelectProductActivity.this,
														PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"), 
														payProductMethodAll.get(i).get(
																"money").toString(),
														payProductMethodAll.get(i).get(
																"descrition").toString(),
														payProductMethodAll.get(i).get(
																"product_id").toString());
											}else if("9".equals(payId)){
												StringUtil.cpOrderId(PaySelectProductActivity.this,payProductMethodAll.get(i).get(
														"product_id").toString());
												GooglePayApi.showSDKGameCoin(PaySelectProductActivity.this,
														payProductMethodAll.get(i).get(
																"product_id").toString(), 
														payProductMethodAll.get(i).get(
																"money").toString(), 
														PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"), "inapp");
											}else if("16".equals(payId)){
												StringUtil.cpOrderId(PaySelectProductActivity.this,payProductMethodAll.get(i).get(
														"product_id").toString());
												MolPay.onSDKBuyPressed(PaySelectProductActivity.this,
														PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"), 
														payProductMethodAll.get(i).get(
																"money").toString(),
														payProductMethodAll.get(i).get(
																"descrition").toString(),
														payProductMethodAll.get(i).get(
																"product_id").toString(),
														payProductMethodAll.get(i).get(
																"currency").toString(),
														Float.parseFloat(payProductMethodAll.get(i).get(
																"amount").toString()));
											}
											else{
												PreferenceUtil.pubString(PaySelectProductActivity.this, "currency", 
														payProductMethodAll.get(i).get(
																"currency").toString());
												StringUtil.cpOrderId(PaySelectProductActivity.this,
														payProductMethodAll.get(i).get(
																"product_id").toString());
												// The description is stored as "poppayssion" and
												// read back on the next lines as the order
												// description. The currency argument is passed as an
												// empty string and the trailing price as 0f.
												PreferenceUtil.pubString(PaySelectProductActivity.this, "poppayssion", 
														payProductMethodAll.get(i).get(
																"descrition").toString());
												PopApi.sharedInstance().initSDKPayOrder(PaySelectProductActivity.this,
													Integer.parseInt(payId),
													payProductMethodAll.get(i).get(
															"product_id").toString(), 
															payProductMethodAll.get(i).get(
																	"money").toString(),
															PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"),
															0,
															PreferenceUtil.getString(PaySelectProductActivity.this, "poppayssion"),
															"",
															Float.parseFloat("0"));
											}
										}										
									return;
								}
							}
						}
					}
				});
			}
			popSelProductPayClose = (ImageButton) findViewById(R.id.pop_sel_product_pay_close);
			// Closing always goes back to the channel list by starting PaySelectOtherMehodActivity
			// and then finishing this screen.
			popSelProductPayClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NoDoubleClickUtil.initLastClickTime();
					Intent intent=new Intent(PaySelectProductActivity.this, PaySelectOtherMehodActivity.class);
					PaySelectProductActivity.this.startActivity(intent);
					PaySelectProductActivity.this.finish();
				}
			});
		}  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		NoDoubleClickUtil.initLastClickTime();
		// Pass on the activity result to the helper for handling
		StringUtil.showLog("GooglePayApi.getIabHelper():"+GooglePayApi.isGooglePayFlag()+"payID:"+payId);
		StringUtil.showLog("PayPal.isPaypalFlag():"+PayPal.isPaypalFlag());
		// Same routing as the channel screen: Google results are handled only when payId is "9"
		// and the Google flag is set, and they return early when no helper exists. PayPal results
		// depend only on PayPal.isPaypalFlag.
		if("9".equals(payId) && GooglePayApi.isGooglePayFlag()){
			ProcessDialogUi.show(PaySelectProductActivity.this);
			ProcessDialogUi.setGoogleFlag(true);
			StringUtil.showLog("GooglePayApi.getIabHelper():"+GooglePayApi.getIabHelper());
			if(GooglePayApi.getIabHelper()==null)
				return;
			if(GooglePayApi.handleActivityResult(requestCode, resultCode, data)){
	            super.onActivityResult(requestCode, resultCode, data);
			}
		}
		if(PayPal.isPaypalFlag()){
			PayPal.onActivityResult(PaySelectProductActivity.this, requestCode, resultCode, data);
		}
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		StringUtil.showLog("PaySelectProductActivity-onResume:");
		NoDoubleClickUtil.initLastClickTime();
		// On return from another screen, only payId "2", "9" or "16" keeps this screen open. Any
		// other id, including null from an empty product list, finishes it.
		if(!"2".equals(payId)&&!"9".equals(payId)&&!"16".equals(payId)){
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");
		NoDoubleClickUtil.initLastClickTime();
		// Back behaves like the close button: it reopens the channel list and finishes this
		// screen.
		Intent intent = new Intent(this, PaySelectOtherMehodActivity.class);
		this.startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// PayPal is released only when this screen's channel was PayPal.
		if ("2".equals(payId)) {
			PayPal.destroy(PaySelectProductActivity.this);
		}
	}
}
