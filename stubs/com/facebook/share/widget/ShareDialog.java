// Stand-in for the Facebook SDK's ShareDialog: not the real SDK. show() opens the stand-in share
// screen (FacebookStandInActivity) for a result on the dialog's activity; OK gives a Sharer.Result
// whose post id is made from the user id, the content and the message typed there.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookStandInActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
		FacebookStandInActivity.watch(activity);
	}

	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		callbackManager.register(FacebookStandInActivity.SHARE, new CallbackManager.Handler() {
			@Override
			public void handle(int resultCode, Intent data) {
				String[] values = data == null ? null : data.getStringArrayExtra("values");
				if (resultCode != Activity.RESULT_OK) {
					callback.onCancel();
				} else if (values == null || values.length < 1) {
					callback.onError(new FacebookException("share returned nothing"));
				} else {
					AccessToken token = AccessToken.getCurrentAccessToken();
					String input = data.getStringExtra("text") + "\n" + values[0];
					callback.onSuccess(new Sharer.Result((token == null ? "0" : token.getUserId())
							+ "_" + Integer.toHexString(input.hashCode())));
				}
			}
		});
	}

	public void show(ShareContent content) {
		FacebookStandInActivity.open(activity, FacebookStandInActivity.SHARE, content.toString(), false, "message (optional)");
	}
}
