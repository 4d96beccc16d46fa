package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.os.Bundle;

/**
 * The blank landscape screen that MolPay returns to after every MOL answer; it closes itself.
 */
public class PayBlankLandScapeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
