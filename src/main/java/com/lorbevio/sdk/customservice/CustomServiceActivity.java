package com.lorbevio.sdk.customservice;

import android.app.Activity;
import android.os.Bundle;

import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.authorized.RuntimeAuthority;

/**
 * Opens the support conversation once storage access is granted; while it is asked for, the
 * answer comes back here and is routed by RuntimeAuthority.
 */
public class CustomServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (openKefu(this)) {
			finish();
		}
	}

	/** Opens the conversation and returns true when storage access is already granted. */
	public static boolean openKefu(Activity activity) {
		if (RuntimeAuthority.OnAIhelp(activity)) {
			AIHelp.clickShow(activity);
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		RuntimeAuthority.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		finish();
	}
}
