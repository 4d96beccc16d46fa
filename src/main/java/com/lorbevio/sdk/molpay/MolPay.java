/*
 * Starts and completes a MOLPay payment. onSDKBuyPressed only hands the order to
 * PopApi.initSDKPayOrder and does not open a payment page itself. showMolPay reads sandbox or
 * production credentials from preferences, depending on PopApi.isTestflag, and builds a Bundle
 * with the reference id, currency, amount in cents, customer id and description. It then calls
 * MOLPayment.pay. Its callback reports a purchase to Facebook and Kochava only on result "A10000".
 * Whatever the result, it then opens PayBlankLandScapeActivity and finishes the calling activity.
 */
package com.lorbevio.sdk.molpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.kochava.Kochava;
import com.lorbevio.sdk.payinterface.PayBlankLandScapeActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.math.BigDecimal;

public class MolPay {
	public static void onSDKBuyPressed(Activity context, String cpOrderId, String price,
			String description, String productId, String otherCurrency, Float otherCurrrencyPrice) {
		StringUtil.showLog("MolPay-onBuyPressed-price:" + price + "-----productId:" + productId);
		PopApi.sharedInstance().initSDKPayOrder(context, 16, productId, price, cpOrderId, 0,
				description, otherCurrency, otherCurrrencyPrice);

	}

	public static void showMolPay(Activity _context, String orderId, String productId,
			Float productPrice, String description, String otherCurrency, Float otherCurrrencyPrice) {

		// Setup and the pay call are posted to the UI thread, so showMolPay returns before any
		// payment work starts.
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// first initialize the MOLPayment instance
				String secret_key;
				String application_code;
				if (PopApi.isTestflag()) {
					secret_key = PreferenceUtil.getString(_context, "molSanboxSecretKey");
					application_code = PreferenceUtil.getString(_context,
							"molSanboxApplicationCode");
				} else {
					secret_key = PreferenceUtil.getString(_context, "molProductSecretKey");
					application_code = PreferenceUtil.getString(_context,
							"molProductApplicationCode");
				}
				MOLPayment molpay = new MOLPayment(_context, secret_key, application_code);

				// then initialize bundle for pay() function
				Bundle data = new Bundle();
				// order reference id
				data.putString("referenceId", orderId);

				// fill in the other parameters
				BigDecimal decprice;
				// A non-empty otherCurrency selects otherCurrrencyPrice with that currency code.
				// Otherwise productPrice is paired with the "currency" preference.
				if (otherCurrency != null && !"".equals(otherCurrency)) {
					// Going through Float.toString gives BigDecimal the short decimal text, such
					// as "4.99", rather than the float's full binary expansion.
					decprice = new BigDecimal(Float.toString(otherCurrrencyPrice));
					data.putString("currencyCode", otherCurrency);
				} else {
					decprice = new BigDecimal(Float.toString(productPrice));
					data.putString("currencyCode",
							PreferenceUtil.getString(_context, "currency"));
				}
				BigDecimal db100 = new BigDecimal(Float.toString(100));
				// amount in cents
				int intPrice = (int) decprice.multiply(db100).floatValue();
				data.putLong("amount", intPrice);
				data.putString("customerId", PreferenceUtil.getString(_context, "game_account"));
				data.putString("description", description + "(Ref.ID:" + orderId + ")");

				// now, we are ready to pay
				try {
					molpay.pay(_context, data, new PaymentListener() {

						@Override
						public void onBack(int status, Bundle data) {
							Long amount = data.getLong("amount");
							String result = data.getString("result");
							String currencyCode = data.getString("currencyCode");
							String customerId = data.getString("customerId");
							String paymentId = data.getString("paymentId");
							String referenceId = data.getString("referenceId");
							String resultInfo = data.getString("resultInfo");
							StringUtil.showLog("mol-amount:" + amount + "---result:" + result
									+ "-----currencyCode:" + currencyCode + "-----customerId:"
									+ customerId + "------paymentId:" + paymentId
									+ "-----referenceId:" + referenceId + "-----resultInfo:"
									+ resultInfo);
							// Only "A10000" counts as success. The analytics calls report
							// productPrice and orderId, even when the charge was in otherCurrency.
							if ("A10000".equals(result)) {
								StringUtil.showLog("MOLPAY-SUCCESS");
								FacebookLog.showPurchased(orderId, String.valueOf(productPrice), "1",
										"molpay");
								// 数据分析数据传输
								Kochava.purchase(_context, "molpay purchase", productPrice, orderId);
								StringUtil.kochavaCustomEventsByPirce(_context, productId,
										String.valueOf(productPrice));
							}
							// Runs for every result, success or not: the payment screen always
							// hands over to PayBlankLandScapeActivity and the calling activity
							// finishes.
							NoDoubleClickUtil.initLastClickTime();
							Intent intent = new Intent(_context,
									com.lorbevio.sdk.payinterface.PayBlankLandScapeActivity.class);
							_context.startActivity(intent);
							_context.finish();

						}
					});
				} catch (Exception e) {
					StringUtil.showLog("onShowMolPay-Exception:" + e.getMessage());

				}
			}
		});

	}

}
