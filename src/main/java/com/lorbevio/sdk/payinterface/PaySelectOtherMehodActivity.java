/*
 * Shows a list of other payment channels, read from the stored "payOtherChannel" preference, and
 * sends a tapped channel to the matching payment flow. The stored "productPrice" preference sets
 * the mode throughout. When it is empty or "0", no product is fixed yet: a tap calls
 * paySelectProduct and the daily-gift button is offered. Any other price means a product is
 * already fixed, so a tap starts PayPal, GooglePayApi, MolPay or initSDKPayOrder directly with the
 * stored order values. payId records the channel started that way so onActivityResult and
 * onDestroy can route results and cleanup, and closing or going back reopens
 * PopIntegratedInterfaceActivity only in the no-price mode.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.authorized.RuntimeAuthority;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PaySelectOtherMehodActivity extends Activity {
	/**
	 * Set only in the priced branch of the item click, just before the channel is started.
	 * onActivityResult forwards Google results only when it is "9", and onDestroy releases PayPal
	 * only when it is "2". It stays null while no direct payment has been started from this
	 * screen.
	 */
	private String payId;
	private TextView popSelOtherPayCountryTextview;
	private ImageView popSelOtherPayCountryImageview;
	private ImageButton popSdkIntegratedInterfaceDailyGift,popSelOtherPayClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String payOtherString = PreferenceUtil.getString(
				PaySelectOtherMehodActivity.this, "payOtherChannel");
		StringUtil.showLog("PaySelectOtherMehodActivityxxxxxxxxxxxxxxxx-json:"+payOtherString);
		NoDoubleClickUtil.initLastClickTime();
		// "fail" and an empty string both mean the channel list is unavailable. The screen shows
		// the network error toast and finishes before setContentView, so none of the view fields
		// are assigned in that case.
		if ("fail".equals(payOtherString)||"".equals(payOtherString)) {
			NoDoubleClickUtil.initLastClickTime();
			UiUtil.showToast(PaySelectOtherMehodActivity.this,FontAndLangSetUtil.errorNetWork(PaySelectOtherMehodActivity.this, 5, true));
			finish();
		} else {
			setContentView(R.layout.pop_sel_other_pay);
			
			// Each map is one channel row. The click handler later reads its "namespace" and
			// "pay_id" entries through toString, so every row needs both keys.
			final List<Map<String, Object>> payOtherMethodAll = StringUtil.stringToMap(payOtherString);
			
				PaySelectOtherMethodAdapter methodAdapter = new PaySelectOtherMethodAdapter(
						PaySelectOtherMehodActivity.this, payOtherMethodAll);
				
				
				ListView methodListView = (ListView) findViewById(R.id.pop_sel_other_pay_listView);
				methodListView.setAdapter(methodAdapter);
				methodListView.setDividerHeight(0);
				popSelOtherPayCountryTextview=(TextView) findViewById(R.id.pop_sel_other_pay_country_textview);
				int popTextLength = 0;
				// "newpopcountryen" wins whenever it is non-empty, and "popcountryen" is the
				// fallback. The length of whichever string is shown decides the text sizing below.
				if("".equals(PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "newpopcountryen"))){
					popSelOtherPayCountryTextview.setText(PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "popcountryen"));
					popTextLength = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "popcountryen").length();
				}else{
					popSelOtherPayCountryTextview.setText(PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "newpopcountryen"));
					popTextLength = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "newpopcountryen").length();
				}
				int densityDpi = PaySelectOtherMehodActivity.this.getResources().getDisplayMetrics().densityDpi;
				StringUtil.showLog(" densityDPI="+densityDpi);
				DisplayMetrics dm = new DisplayMetrics();   
				PaySelectOtherMehodActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				Configuration config = PaySelectOtherMehodActivity.this.getResources().getConfiguration();    
				int smallestScreenWidth = config.smallestScreenWidthDp;
				L.i("POPPACESDK", "smallest width : " + smallestScreenWidth+"--------------popCountryenLength:"+popTextLength);
				// Only names longer than 10 characters are resized, and densityDpi picks the size.
				// For example, a 12-character name at densityDpi 200 falls in the 160–240 band and
				// gets dip2px(12), while at 420 dpi it gets dip2px(6). Below 120 dpi, or with a
				// name of 10 characters or fewer, the layout's own size is kept.
				if(popTextLength>10){
					if(densityDpi>=120&&densityDpi<=160){
						popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 10));
					}else if(densityDpi>160&&densityDpi<=240){
						popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 12));
					}else if(densityDpi>240&&densityDpi<=320){
						if(smallestScreenWidth<=540){
							popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 6));
						}else if(smallestScreenWidth>540){
							popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 6));
						}
					}else if(densityDpi>320&&densityDpi<=480){
						popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 6));
					}else if(densityDpi>480&&densityDpi<=640){
						popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 6));
					}else if(densityDpi>640){
						popSelOtherPayCountryTextview.setTextSize(DensityUtil.dip2px(PaySelectOtherMehodActivity.this, 6));
					}
				}
				// The country name and its icon share the same action: show the progress dialog,
				// then ask PopApi for the country picker with a null listener.
				popSelOtherPayCountryTextview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
						PopApi.sharedInstance().payOtherCountry(PaySelectOtherMehodActivity.this, null);
					}
				});
				
				popSelOtherPayCountryImageview=(ImageView) findViewById(R.id.pop_sel_other_pay_country_imageview);
				popSelOtherPayCountryImageview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
						PopApi.sharedInstance().payOtherCountry(PaySelectOtherMehodActivity.this, null);
					}
				});
				
				
				//daily gift button
				popSdkIntegratedInterfaceDailyGift = (ImageButton)
				findViewById(R.id.pop_sdk_integrated_interface_daily_gift);
				String productPrice = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice");
				// The daily-gift button is shown only in the no-price mode and hidden otherwise.
				// If "lorbevioPayGet" is true, the button just shows the check drawable and gets
				// no click listener.
				if("".equals(productPrice)||"0".equals(productPrice)){
					popSdkIntegratedInterfaceDailyGift.setVisibility(View.VISIBLE);
					if(PreferenceUtil.getBoolean(PaySelectOtherMehodActivity.this, "lorbevioPayGet")){
						popSdkIntegratedInterfaceDailyGift.setBackgroundResource(R.drawable.check);
					}else{
						NoDoubleClickUtil.initLastClickTime();
						if(!NoDoubleClickUtil.isDoubleClick()){
							popSdkIntegratedInterfaceDailyGift.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
									// Requests the "dgift" reward, reporting the outcome through
									// the shared integrated listener held by PopApi.
									PopApi.sharedInstance().facebookSocailSuccess(PaySelectOtherMehodActivity.this, 
											"dgift", PopApi.getPopIntergratedListener());
								}
							});
						}
						
					}
				}else{
					popSdkIntegratedInterfaceDailyGift.setVisibility(View.GONE);
				}
				NoDoubleClickUtil.initLastClickTime();
				methodListView.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
					{
						StringUtil.showLog("showFAQ-string:" + position);
						// The loop is a bounds-checked way of reading
						// payOtherMethodAll.get(position). It acts only on the row whose index
						// equals position and then returns, so an out-of-range position does
						// nothing.
						if (payOtherMethodAll != null && payOtherMethodAll.size() > 0) {
							for (int i = 0; i < payOtherMethodAll.size(); i++) {
								if (i == position) {				
										if(!NoDoubleClickUtil.isDoubleClick()){
											StringUtil.showLog("PaySelectMethodAdapter:"+payOtherMethodAll.get(i).get(
													"namespace").toString());
											// The tapped channel's "namespace" is saved as "pmId"
											// in both modes, before the price decides which branch
											// runs.
											PreferenceUtil.pubString(PaySelectOtherMehodActivity.this, "pmId",
													payOtherMethodAll.get(i).get(
															"namespace").toString());
											
											String productPrice = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice");
											// No-price mode passes the tapped pay_id to
											// paySelectProduct with the fixed arguments 0 and 1.
											// For pay_id "16" that call is made only when
											// RuntimeAuthority.OnMOLPay returns true, and no
											// progress dialog is shown. When the check fails, only
											// the click timer is reset.
											if("".equals(productPrice)||"0".equals(productPrice)){
												if("16".equals(payOtherMethodAll.get(i).get("pay_id").toString())){
													if(RuntimeAuthority.OnMOLPay(PaySelectOtherMehodActivity.this)){
														PopApi.sharedInstance().paySelectProduct(PaySelectOtherMehodActivity.this,
																payOtherMethodAll.get(i).get("pay_id").toString(), 0, 1);	
													}else{
														NoDoubleClickUtil.initLastClickTime();
													}
													
												}else{
													ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
													PopApi.sharedInstance().paySelectProduct(PaySelectOtherMehodActivity.this,
															payOtherMethodAll.get(i).get("pay_id").toString(), 0, 1);
												}
												
											}else{
												// Priced mode stores payId before dispatching, so
												// that the later onActivityResult and onDestroy
												// calls see the channel that was actually started.
												payId= payOtherMethodAll.get(i).get(
														"pay_id").toString();
												// Dispatch by pay_id: "2" goes to PayPal, "9" goes
												// to GooglePayApi as an "inapp" purchase, and "16"
												// goes to MolPay after the permission check. Every
												// other id builds an SDK order through
												// initSDKPayOrder. All of them take the order id,
												// price, description and product from preferences.
												if ("2".equals(payOtherMethodAll.get(i).get("pay_id").toString())) {
													PayPal.onBuySDKPressed(PaySelectOtherMehodActivity.this,
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "sdkCpOrderId"), 
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice"),
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "description"),
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productId"));
												}else if("9".equals(payOtherMethodAll.get(i).get("pay_id").toString())){
													GooglePayApi.showSDKGameCoin(PaySelectOtherMehodActivity.this,
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productId"), 
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice"),
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "sdkCpOrderId"), "inapp");
												}
												else if("16".equals(payOtherMethodAll.get(i).get("pay_id").toString())){
													if(RuntimeAuthority.OnMOLPay(PaySelectOtherMehodActivity.this)){
														// MolPay also gets "otherCurrency" and the parsed
														// "otherCurrrencyPrice". That stored string must be
														// numeric text, because Float.parseFloat throws
														// NumberFormatException for an empty or non-numeric
														// value.
														MolPay.onSDKBuyPressed(PaySelectOtherMehodActivity.this,
																PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "sdkCpOrderId"), 
																PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice"),
																PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "description"),
																PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productId"),
																PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "otherCurrency"), 
																Float.parseFloat(PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "otherCurrrencyPrice")));
														}else{
															NoDoubleClickUtil.initLastClickTime();
														}
												}
												else {
													// The description is copied to "poppayssion" before
													// the order is created. pay_id must be numeric text
													// for Integer.parseInt. The last price argument is
													// fixed at 0f and the int argument at 0.
													PreferenceUtil.pubString(PaySelectOtherMehodActivity.this, "poppayssion",
															PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "description"));
													PopApi.sharedInstance().initSDKPayOrder(PaySelectOtherMehodActivity.this,
															Integer.parseInt(payOtherMethodAll.get(i).get(
																	"pay_id").toString()), 
																	PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productId"),
																	PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice"),
																	PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "sdkCpOrderId"),
																	0,
																	PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "description"),
																	PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "otherCurrency"), 
																	Float.parseFloat("0"));
												}
												
											}
										}									
									// The return ends the scan once the matching row is found. It
									// is reached whether or not the double-click check let the tap
									// through.
									return;
								}
							}
						}
					}
				});
			
			// The close button applies the same rule as onBackPressed. With no price it starts
			// PopIntegratedInterfaceActivity and then finishes; with a price it only finishes.
			popSelOtherPayClose = (ImageButton) findViewById(R.id.pop_sel_other_pay_close);
			popSelOtherPayClose.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NoDoubleClickUtil.initLastClickTime();
					String productPrice = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice");
					if("".equals(productPrice)||"0".equals(productPrice)){
						Intent intent=new Intent(PaySelectOtherMehodActivity.this, PopIntegratedInterfaceActivity.class);
						PaySelectOtherMehodActivity.this.startActivity(intent);
						PaySelectOtherMehodActivity.this.finish();
					}else{
						PaySelectOtherMehodActivity.this.finish();
					}
				}
			});
		}

	}
	
	@Override
	public void onBackPressed(){
		NoDoubleClickUtil.initLastClickTime();
		String productPrice = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice");
		if("".equals(productPrice)||"0".equals(productPrice)){
			Intent intent=new Intent(PaySelectOtherMehodActivity.this, PopIntegratedInterfaceActivity.class);
			PaySelectOtherMehodActivity.this.startActivity(intent);
			PaySelectOtherMehodActivity.this.finish();
		}else{
			PaySelectOtherMehodActivity.this.finish();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		NoDoubleClickUtil.initLastClickTime();
		// Pass on the activity result to the helper for handling
		StringUtil.showLog("GooglePayApi.getIabHelper():"+GooglePayApi.isGooglePayFlag()+"payID:"+payId);
		StringUtil.showLog("PayPal.isPaypalFlag():"+PayPal.isPaypalFlag());
		// Google result handling runs only when payId is "9" and the Google flag is set. If the
		// helper is null, the method returns early and skips the PayPal branch as well.
		if("9".equals(payId) && GooglePayApi.isGooglePayFlag()){
			ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
			ProcessDialogUi.setGoogleFlag(true);
			StringUtil.showLog("GooglePayApi.getIabHelper():"+GooglePayApi.getIabHelper());
			if(GooglePayApi.getIabHelper()==null)
				return;
			// The base Activity's onActivityResult runs only when
			// GooglePayApi.handleActivityResult returns true. Otherwise the result ends here,
			// apart from the PayPal check below.
			if(GooglePayApi.handleActivityResult(requestCode, resultCode, data)){
	            super.onActivityResult(requestCode, resultCode, data);
			}
		}
		// PayPal results are checked separately from payId: PayPal.onActivityResult runs whenever
		// PayPal.isPaypalFlag is set.
		if(PayPal.isPaypalFlag()){
			PayPal.onActivityResult(PaySelectOtherMehodActivity.this, requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are handed to RuntimeAuthority, the same class whose OnMOLPay check
		// gates both pay_id "16" branches above.
		RuntimeAuthority.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		StringUtil.showLog("PaySelectProductActivity-onResume:");
		String productPrice = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice");
		// A price other than "" or "0" means a direct payment was started from this screen. When
		// the user comes back, this screen closes instead of offering the list again.
		if(!"".equals(productPrice)&&!"0".equals(productPrice)){
			NoDoubleClickUtil.initLastClickTime();
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		String productPrice = PreferenceUtil.getString(PaySelectOtherMehodActivity.this, "productPrice");
		// Cleanup runs when any price is stored; unlike the other checks in this class, "0" passes
		// here and only an empty price skips it. PayPal is destroyed only when the direct path
		// started it (payId "2").
		if(!"".equals(productPrice)){
			NoDoubleClickUtil.initLastClickTime();
			if ("2".equals(payId)) {
				PayPal.destroy(PaySelectOtherMehodActivity.this);
			}
		}
	}
}
