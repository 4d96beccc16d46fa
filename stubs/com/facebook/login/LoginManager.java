// Stand-in for the Facebook SDK's LoginManager: not the real SDK. Logging in opens the stand-in
// login screen (FacebookStandInActivity) for a result; the user id typed there becomes the current
// AccessToken and reaches the callback registered with the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandInActivity;

import java.util.Collection;

public class LoginManager {

	private static LoginManager instance;
	private DefaultAudience defaultAudience;
	private LoginBehavior loginBehavior;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
		this.defaultAudience = defaultAudience;
		return this;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
		return this;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.register(FacebookStandInActivity.LOGIN, new CallbackManager.Handler() {
			@Override
			public void handle(int resultCode, Intent data) {
				String[] values = data == null ? null : data.getStringArrayExtra("values");
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (values == null || values.length == 0 || values[0].length() == 0) {
					callback.onError(new FacebookException("login returned no user id"));
				} else {
					AccessToken token = new AccessToken(values[0]);
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, "read", permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(activity, "publish", permissions);
	}

	/**
	 * Audience and behaviour are only shown as text on the screen here. The SDK's LoginManager
	 * applies them to the login request. No permission is granted or checked here.
	 */
	private void logIn(Activity activity, String kind, Collection<String> permissions) {
		FacebookStandInActivity.open(activity, FacebookStandInActivity.LOGIN,
				"Facebook login (stand-in)\n" + kind + " permissions: " + permissions
						+ "\naudience: " + defaultAudience + ", behaviour: " + loginBehavior,
				true, "Facebook user id");
	}
}
