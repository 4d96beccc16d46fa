/*
 * The account screen of the Google sign-in stand-in: not the real library. The person types an
 * e-mail and presses "Sign in" (RESULT_OK with that e-mail), or "Cancel"/back (RESULT_CANCELED).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike Google's sign-in, which picks an account, this screen takes any typed address; a blank
 * entry keeps it open, and Cancel or back return no e-mail.
 */
public class SignInActivity extends Activity {
	static final String EXTRA_EMAIL = "email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Google sign-in stand-in: type the account's e-mail");
		layout.addView(text);
		final EditText email = new EditText(this);
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layout.addView(email);
		Button signIn = new Button(this);
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String typed = email.getText().toString().trim();
				if (typed.length() > 0) {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, typed));
					finish();
				}
			}
		});
		layout.addView(signIn);
		Button cancel = new Button(this);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}
}
