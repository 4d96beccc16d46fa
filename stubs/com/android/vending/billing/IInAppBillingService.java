/*
 * Stand-in for the store app's in-app billing service interface (normally generated from the store's AIDL):
 * written by hand for this project, with only the calls IabHelper makes. In-process only: asInterface returns
 * the local object, and null for a binder that is not one (a remote store is not supported).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
	int BILLING_OK = 0, BILLING_USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, BILLING_ERROR = 6, BILLING_ITEM_NOT_OWNED = 8;
	String RESPONSE_CODE = "RESPONSE_CODE";
	String BUY_INTENT = "BUY_INTENT";
	String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** BILLING_OK when items of type ("inapp"/"subs") can be bought. */
	int isBillingSupported(String packageName, String type) throws RemoteException;

	/** RESPONSE_CODE and BUY_INTENT (an Intent to start for result; its result carries RESPONSE_CODE, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE). */
	Bundle getBuyIntent(String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/** RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST of the owned items of type. */
	Bundle getPurchases(String packageName, String type) throws RemoteException;

	int consumePurchase(String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
