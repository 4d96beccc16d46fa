/*
 * Stand-in for the MOL payment SDK's PaymentListener: not the real SDK. MOLPaymentActivity calls
 * it when its screen is left.
 */
package com.mol.payment;

import android.os.Bundle;

public interface PaymentListener {
	void onBack(int status, Bundle data);
}
