/*
 * An Activity that signs the user in with Google and passes the account id and e-mail to
 * PopApi.otherLoginPlat, together with the static listener. If a "ggid" value is already stored in
 * preferences, it skips the Google UI, logs in with the stored id and e-mail, and finishes at
 * once. Otherwise it shows a progress dialog and launches the sign-in intent, using the request
 * code taken from the launching intent's extras. On success, handleSignInResult stores the id and
 * e-mail so the next launch takes the stored-id path. A failed sign-in, a back press or an outside
 * touch returns to PopApi.initLogin, except where a failure only shows a toast. setLoginListener_
 * and setLoginFlag must be called before the activity starts, because onCreate and every callback
 * read those static values.
 */
package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class GoogleLoginActivityApi extends Activity {
	/**
	 * Built in onCreate and used only to produce the sign-in intent.
	 */
	private GoogleSignInClient mGoogleSignInClient = null;
	/**
	 * The default of 1000 is always replaced in onCreate from the "gooleLoginRequestCode" extra;
	 * Bundle.getInt yields 0 when that key is absent.
	 */
	private int gooleLoginRequestCode = 1000;
	private String playgameId = "";
	private long playgameNum = 0;
	/**
	 * Static, so it applies to every instance. 0 sends a failed sign-in back to initLogin, and any
	 * other value shows a toast instead.
	 */
	private static int loginFlag = 0;

	//返回登录监听
	private static PopApi.LoginListener loginListener_;

	/**
	 * 设置回调
	 * @param listener
	 */
	public static void setLoginListener_(PopApi.LoginListener listener) {
		// Shared by all instances and passed unchanged to both otherLoginPlat and initLogin, so it
		// must be set before launch or those calls receive null.
		loginListener_ = listener;
	}

	public static void setLoginFlag(int flag) {
		loginFlag = flag;
	}

	protected void onCreate(@Nullable Bundle savedInstanceState){
		StringUtil.showLog(" GoogleLoginActivityApi-onCreate");
		super.onCreate(savedInstanceState);
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.build();

		mGoogleSignInClient  =   GoogleSignIn.getClient(this, gso);
		// Written by handleSignInResult after an earlier success; a non-empty value lets onCreate
		// bypass Google sign-in.
		String ggid = PreferenceUtil.getString(this, "ggid");

		// The launching intent must carry extras, because the bundle is dereferenced without a
		// null check.
		Bundle bundle=getIntent().getExtras();
		gooleLoginRequestCode = bundle.getInt("gooleLoginRequestCode");
		playgameId = bundle.getString("id");
		playgameNum = bundle.getLong("score");
		//用户登录成功后
		if (ggid != null && !"".equals(ggid)) {
			// On the stored-id path the stored e-mail is reused and the activity closes without
			// showing any UI.
			StringUtil.showLog("GoogleLoginApi-XXXXX:" + ggid);
			//gg登陆
			PopApi.sharedInstance().otherLoginPlat(this, 13, ggid, PreferenceUtil.getString(this, "ggemail"),
					0, loginListener_, null);
			finish();
		} else {
			// The dialog is shown without a timeout; it is closed only by handleSignInResult,
			// onBackPressed or an outside touch.
			ProcessDialogUi.showNotime(GoogleLoginActivityApi.this);
			StringUtil.showLog("GoogleLoginApi-login");
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			startActivityForResult(signInIntent, gooleLoginRequestCode);
		}
	}



	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		StringUtil.showLog("GoogleLoginApi-onActivityResult");
		// Results with any other request code are ignored, so the dialog stays up until back or an
		// outside touch.
		if (requestCode == gooleLoginRequestCode) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			StringUtil.showLog("GoogleLoginApi-task:" + task.isSuccessful());
			handleSignInResult(task, requestCode);
		}
	}


	/**
	 * Handle the result of the Google sign in flow. On success the account id and e-mail are stored
	 * and the platform login is started; on failure the login screen is shown again or an error
	 * toast is displayed.
	 *
	 * @param completedTask the task object containing either the sign-in account info or error status
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask, final int requestCode) {

		// Hidden before the success/failure branch so the dialog never outlives this activity on
		// either path.
		ProcessDialogUi.hideNotime();
		try {
			// getResult throws ApiException on failure, so the lines below run only with a real
			// account.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			StringUtil.showLog("GoogleLoginApi-account:" + account.getId() + "-------ggemail:" + account.getEmail() + "-----loginListener_:" + loginListener_);

			//存储登录信息
			PreferenceUtil.pubString(this, "ggid", account.getId());
			// Persisting both values is what makes the stored-id branch in onCreate work on the
			// next launch.
			PreferenceUtil.pubString(this, "ggemail", account.getEmail());

			//登陆回调
			StringUtil.showLog("GoogleLoginApi-requestCode:"+requestCode);
			PopApi.sharedInstance().otherLoginPlat(this, 13, String.valueOf(account.getId()), account.getEmail(),
					0, loginListener_, null);
			finish();

		} catch (ApiException e) {
			StringUtil.showLog("GoogleLoginApi-signInResult:failed code=" + e.getStatusCode() + "--message:" + e.getMessage());
			// The literal is compared with the code read from extras. For example, code 1000 with
			// loginFlag 0 goes to initLogin; code 1000 with loginFlag 1 toasts and finishes; code
			// 2000 only toasts, and the activity stays open.
			if(requestCode == 1000)
			{
				if(loginFlag == 0){
					PopApi.sharedInstance().initLogin(this,loginListener_);
					finish();
				}else{
					// Resets the double-click guard so the user can tap login again straight after
					// the failure.
					NoDoubleClickUtil.initLastClickTime();
					UiUtil.showToast(this, "failed code=" + e.getStatusCode() + "--message:" + e.getMessage());
					finish();
				}
			}else{
				UiUtil.showToast(this, "failed code=" + e.getStatusCode() + "--message:" + e.getMessage());
			}
		}



	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		StringUtil.showLog(" GoogleLoginActivityApi-event.getAction():" + event.getAction());
		// A touch reported outside the window cancels sign-in the same way the back key does.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			ProcessDialogUi.hideNotime();
			PopApi.sharedInstance().initLogin(this,loginListener_);
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed(){
		ProcessDialogUi.hideNotime();
		// Back does more than close the screen: it reopens the SDK login with the same listener
		// first.
		PopApi.sharedInstance().initLogin(this,loginListener_);
		finish();

	}



}
