/*
 * Stand-in for Play services' GoogleSignIn: not the real library. It turns the result of the
 * stand-in SignInActivity into a completed Task: the account of the typed e-mail, or an
 * ApiException with status 12501 (sign-in cancelled) when the person cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
		if (email == null) {
			return new Task<GoogleSignInAccount>(null, new ApiException(12501, "sign-in cancelled"));
		}
		return new Task<GoogleSignInAccount>(new GoogleSignInAccount(email), null);
	}
}
