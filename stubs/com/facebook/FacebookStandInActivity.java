// Stand-in for the Facebook SDK's login, share and invite screens: not the real SDK. A plain screen
// built in code shows what it was given, lets the person type, and returns OK or Cancel to the
// activity that started it for a result.
package com.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FacebookStandInActivity extends Activity {

	public static final int LOGIN = 0xFB01, SHARE = 0xFB02, INVITE = 0xFB03;

	private static Application watched;
	private static final ArrayList<Activity> live = new ArrayList<Activity>();

	/** Keeps the live activities, latest resumed last, so a dialog whose own activity is finished can use another. */
	public static void watch(Activity activity) {
		if (watched != activity.getApplication()) {
			watched = activity.getApplication();
			live.clear();
			watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
				public void onActivityResumed(Activity a) { live.remove(a); live.add(a); }
				public void onActivityDestroyed(Activity a) { live.remove(a); }
				public void onActivityStarted(Activity a) {}
				public void onActivityPaused(Activity a) {}
				public void onActivityStopped(Activity a) {}
				public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			});
		}
		if (!live.contains(activity)) live.add(activity);
	}

	/** Opens this screen for a result on the caller, or on the latest live activity when the caller is finished. */
	public static void open(Activity caller, final int requestCode, String text, boolean required, String... hints) {
		for (int i = live.size() - 1; i >= 0 && (caller.isFinishing() || caller.isDestroyed()); i--) {
			caller = live.get(i);
		}
		final Activity from = caller;
		final Intent intent = new Intent(from, FacebookStandInActivity.class)
				.putExtra("text", text).putExtra("required", required).putExtra("hints", hints);
		from.runOnUiThread(new Runnable() {
			public void run() { from.startActivityForResult(intent, requestCode); }
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Facebook (stand-in)");
		final String text = getIntent().getStringExtra("text");
		String[] hints = getIntent().getStringArrayExtra("hints");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(32, 32, 32, 32);
		TextView shown = new TextView(this);
		shown.setText(text);
		root.addView(shown);
		final EditText[] edits = new EditText[hints.length];
		for (int i = 0; i < hints.length; i++) {
			edits[i] = new EditText(this);
			edits[i].setHint(hints[i]);
			edits[i].setSingleLine(true);
			root.addView(edits[i]);
		}
		Button ok = new Button(this);
		ok.setText("OK");
		root.addView(ok);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		root.addView(cancel);
		setContentView(root);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] values = new String[edits.length];
				for (int i = 0; i < edits.length; i++) {
					values[i] = edits[i].getText().toString().trim();
				}
				if (values.length > 0 && values[0].length() == 0 && getIntent().getBooleanExtra("required", false)) {
					edits[0].setError("Required");
					return;
				}
				setResult(RESULT_OK, new Intent().putExtra("text", text).putExtra("values", values));
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
