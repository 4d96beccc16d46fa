/*
 * Stand-in for Play services' GoogleSignInClient: not the real library. Its sign-in intent opens
 * the stand-in SignInActivity; signOut has nothing to end and completes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private final Activity activity;

	GoogleSignInClient(Activity activity) {
		this.activity = activity;
	}

	public Intent getSignInIntent() {
		return new Intent(activity, SignInActivity.class);
	}

	public Task<Void> signOut() {
		return new Task<Void>(null, null);
	}
}
