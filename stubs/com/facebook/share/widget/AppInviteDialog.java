// Stand-in for the Facebook SDK's AppInviteDialog: not the real SDK. show() opens the stand-in
// invite screen (FacebookStandInActivity) for a result; OK gives a Result whose data holds
// "didComplete", the number of friends typed there, and "friends", what was typed.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandInActivity;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

	public AppInviteDialog(Activity activity) {
		FacebookStandInActivity.watch(activity);
	}

	public static boolean canShow() {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
		callbackManager.register(FacebookStandInActivity.INVITE, new CallbackManager.Handler() {
			@Override
			public void handle(int resultCode, Intent data) {
				String[] values = data == null ? null : data.getStringArrayExtra("values");
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (values == null || values.length < 1) {
					callback.onError(new FacebookException("invite returned nothing"));
				} else {
					int count = 0;
					for (String friend : values[0].split(",")) {
						if (friend.trim().length() > 0) count++;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("didComplete", count);
					bundle.putString("friends", values[0]);
					callback.onSuccess(new Result(bundle));
				}
			}
		});
	}

	public static void show(Activity activity, AppInviteContent content) {
		FacebookStandInActivity.open(activity, FacebookStandInActivity.INVITE, content.toString(), false,
				"friends to invite, comma-separated");
	}

	public static class Result {
		private final Bundle data;

		Result(Bundle data) {
			this.data = data;
		}

		public Bundle getData() {
			return data;
		}
	}
}
