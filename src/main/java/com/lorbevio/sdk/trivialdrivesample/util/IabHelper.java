/*
 * Wraps the store's in-app billing service. startSetup binds to the service and records whether
 * billing is supported, and the query, consume and purchase calls are refused until that has
 * succeeded. Each of those calls goes through begin, which marks one operation as running and
 * refuses any other until the result is posted to the main thread. The buy flow is the exception:
 * it keeps its request code, item type and listener, and stays open until handleActivityResult
 * gets the store's answer and verifies it.
 */
package com.lorbevio.sdk.trivialdrivesample.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.lorbevio.sdk.google.MyIllegalStateException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing helper: binds to the store's billing service, queries owned items, runs the buy flow and consumes.
 * Each purchase's signature is checked against the app's base64 public key; one that does not verify is refused.
 * One async operation at a time; listeners are called on the main thread.
 */
public class IabHelper {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Helper-side codes for a failed remote call, an unreadable answer and a signature that does
	 * not verify.
	 */
	public static final int ERR_REMOTE = -1, ERR_BAD_RESPONSE = -2, ERR_VERIFY = -3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context context;
	private final String publicKey;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debug;
	/**
	 * Set only when the bound service answers BILLING_OK for inapp items; checkSetup also needs a
	 * non-null service.
	 */
	private boolean setupDone;
	private ServiceConnection connection;
	private IInAppBillingService service;
	/**
	 * Name of the running operation, or null; begin refuses a new one while this is set.
	 */
	private String asyncOperation;
	/**
	 * Buy-flow state held from launchPurchaseFlow to handleActivityResult; a non-null
	 * purchaseListener marks a flow waiting for its result.
	 */
	private int purchaseRequestCode;
	private String purchaseType;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context c, String base64PublicKey) {
		context = c.getApplicationContext();
		publicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	/** Binds to the billing service of the store app storePackage; args 2 and 3 are unused. */
	public void startSetup(String storePackage, Object unused1, Object unused2, final OnIabSetupFinishedListener listener) throws MyIllegalStateException {
		// A second startSetup throws while a connection exists; dispose clears it so setup can run
		// again.
		if (connection != null) throw new MyIllegalStateException("IabHelper setup already started");
		connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult r;
				try {
					// A null binder counts as unavailable; otherwise setup succeeds only when the
					// store answers BILLING_OK for this package's inapp items.
					int code = service == null ? IInAppBillingService.BILLING_UNAVAILABLE : service.isBillingSupported(context.getPackageName(), "inapp");
					setupDone = code == IInAppBillingService.BILLING_OK;
					r = new IabResult(code, setupDone ? "Setup successful" : service == null ? "Billing service unavailable" : "Billing unsupported");
				} catch (Exception e) {
					r = new IabResult(ERR_REMOTE, "Billing service failed: " + e);
				}
				if (listener != null) listener.onIabSetupFinished(r);
			}

			public void onServiceDisconnected(ComponentName name) {
				// Later calls are refused by checkSetup until the service connects again.
				service = null;
			}
		};
		Intent intent = new Intent(BIND_ACTION).setPackage(storePackage);
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			// A failed bind clears connection so startSetup can be retried; ends is false because
			// no operation was started.
			connection = null;
			if (listener != null) post(new Runnable() {
				public void run() {
					listener.onIabSetupFinished(new IabResult(IInAppBillingService.BILLING_UNAVAILABLE, "Billing service unavailable"));
				}
			}, false);
		}
	}

	public boolean ismAsyncInProgress() {
		return asyncOperation != null;
	}

	public void queryInventoryAsync(String itemType, final QueryInventoryFinishedListener listener) throws MyIllegalStateException {
		begin("queryInventory");
		final Inventory inv = new Inventory();
		IabResult r;
		try {
			// The service call runs on the calling thread; only the listener call is deferred to
			// the main thread.
			Bundle b = service.getPurchases(context.getPackageName(), itemType);
			int code = b.getInt(IInAppBillingService.RESPONSE_CODE, ERR_BAD_RESPONSE);
			ArrayList<String> data = b.getStringArrayList(IInAppBillingService.INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> sigs = b.getStringArrayList(IInAppBillingService.INAPP_DATA_SIGNATURE_LIST);
			if (code == IInAppBillingService.BILLING_OK && data != null && sigs != null) {
				for (int i = 0; i < data.size(); i++) {
					// A purchase whose signature does not verify is left out instead of failing
					// the whole query.
					if (verify(data.get(i), sigs.get(i))) inv.addPurchase(new Purchase(itemType, data.get(i), sigs.get(i)));
					else log("Skipped purchase with a bad signature: " + data.get(i));
				}
				r = new IabResult(IInAppBillingService.BILLING_OK, "Inventory refreshed");
			} else {
				// Gets the store's code, or ERR_BAD_RESPONSE when the bundle had none; an OK code
				// with a missing list also lands here and keeps OK as its code.
				r = new IabResult(code, "Inventory query failed");
			}
		} catch (Exception e) {
			r = new IabResult(ERR_REMOTE, "Inventory query failed: " + e);
		}
		final IabResult result = r;
		// ends true clears asyncOperation just before the listener runs, so the listener itself
		// may start the next operation.
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inv);
			}
		}, true);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws MyIllegalStateException {
		begin("consume");
		IabResult r;
		try {
			int code = service.consumePurchase(context.getPackageName(), purchase.getToken());
			r = new IabResult(code, code == IInAppBillingService.BILLING_OK ? "Consumed " + purchase.getSku() : "Consume failed");
		} catch (Exception e) {
			r = new IabResult(ERR_REMOTE, "Consume failed: " + e);
		}
		final IabResult result = r;
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		}, true);
	}

	/** Starts the store's buy screen for sku on act; its result must be handed to handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, String itemType, final OnIabPurchaseFinishedListener listener, String developerPayload) throws MyIllegalStateException {
		begin("launchPurchaseFlow");
		IabResult r;
		try {
			Bundle b = service.getBuyIntent(context.getPackageName(), sku, itemType, developerPayload);
			int code = b.getInt(IInAppBillingService.RESPONSE_CODE, ERR_BAD_RESPONSE);
			Intent buy = b.getParcelable(IInAppBillingService.BUY_INTENT);
			if (code == IInAppBillingService.BILLING_OK && buy != null) {
				// On success the operation stays open: only handleActivityResult clears it, so
				// nothing else can start until the store's result is handed back.
				purchaseRequestCode = requestCode;
				purchaseType = itemType;
				purchaseListener = listener;
				act.startActivityForResult(buy, requestCode);
				return;
			}
			r = new IabResult(code, "Unable to buy " + sku);
		} catch (Exception e) {
			r = new IabResult(ERR_REMOTE, "Unable to buy " + sku + ": " + e);
		}
		// When no buy screen could start, the operation is closed here and the listener gets a
		// null purchase.
		final IabResult result = r;
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		}, true);
	}

	/** Returns false when requestCode is not the running buy flow's; otherwise ends it and tells its listener. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws MyIllegalStateException {
		// Checked before checkSetup, so results for other request codes return false without
		// throwing even when setup is not done.
		if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
		checkSetup("handleActivityResult");
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		// Pending listener and operation are cleared before the listener runs, so it may start a
		// new flow.
		asyncOperation = null;
		int code = data == null ? ERR_BAD_RESPONSE : data.getIntExtra(IInAppBillingService.RESPONSE_CODE, ERR_BAD_RESPONSE);
		if (resultCode != Activity.RESULT_OK || code != IInAppBillingService.BILLING_OK) {
			// A store screen left with a non-OK resultCode but an OK response code is reported as
			// BILLING_USER_CANCELED; other codes pass through, and a null data intent gives
			// ERR_BAD_RESPONSE.
			listener.onIabPurchaseFinished(new IabResult(code == IInAppBillingService.BILLING_OK ? IInAppBillingService.BILLING_USER_CANCELED : code, "Purchase not completed"), null);
			return true;
		}
		String json = data.getStringExtra(IInAppBillingService.INAPP_PURCHASE_DATA);
		String sig = data.getStringExtra(IInAppBillingService.INAPP_DATA_SIGNATURE);
		if (!verify(json, sig)) {
			listener.onIabPurchaseFinished(new IabResult(ERR_VERIFY, "Purchase signature verification failed"), null);
			return true;
		}
		try {
			listener.onIabPurchaseFinished(new IabResult(IInAppBillingService.BILLING_OK, "Purchase successful"), new Purchase(purchaseType, json, sig));
		} catch (Exception e) {
			// If building the Purchase from verified data throws, the listener gets
			// ERR_BAD_RESPONSE and a null purchase.
			listener.onIabPurchaseFinished(new IabResult(ERR_BAD_RESPONSE, "Bad purchase data: " + e), null);
		}
		return true;
	}

	public void dispose() {
		// An unbind error is only logged; the fields are reset either way, so the helper reads as
		// not set up.
		if (connection != null) {
			try {
				context.unbindService(connection);
			} catch (Exception e) {
				log("unbind failed: " + e);
			}
		}
		connection = null;
		service = null;
		setupDone = false;
		purchaseListener = null;
	}

	/** SHA1withRSA check of the purchase JSON against the public key given to the constructor. */
	private boolean verify(String json, String signature) {
		try {
			// The key is decoded on every call; any failure, such as a missing purchase JSON, is
			// caught and counts as not verified.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(key);
			s.update(json.getBytes("UTF-8"));
			return s.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			log("verify failed: " + e);
			return false;
		}
	}

	private void checkSetup(String operation) throws MyIllegalStateException {
		if (!setupDone || service == null) throw new MyIllegalStateException("IabHelper not set up, refused " + operation);
	}

	/**
	 * checkSetup runs first, so a call before setup throws even when no operation is running.
	 */
	private void begin(String operation) throws MyIllegalStateException {
		checkSetup(operation);
		if (asyncOperation != null) throw new MyIllegalStateException("IabHelper busy with " + asyncOperation + ", refused " + operation);
		asyncOperation = operation;
	}

	/** Runs r on the main thread, first ending the running async operation when ends is true. */
	private void post(final Runnable r, final boolean ends) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (ends) asyncOperation = null;
				r.run();
			}
		});
	}

	private void log(String msg) {
		if (debug) Log.d("IabHelper", msg);
	}
}
