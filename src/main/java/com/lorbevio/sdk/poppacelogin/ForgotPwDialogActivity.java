/*
 * Shows the password-reset dialog. The user first asks for a mail code for an email address, then
 * sends the address, the code and a new password typed twice. Each step checks the input here and
 * shows a localized toast on the first failure, otherwise it calls PopApi's shared instance. The
 * static setters fill three static fields before launch: login listener, bind listener and mode
 * flag, which outlive the activity. Back returns to LoginDialogActivity in plain-login or bind
 * mode according to the flag, while a touch outside the window just closes the dialog.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class ForgotPwDialogActivity extends Activity {

	private EditText forgotPwEemailTxt;
	private Button forgotGetmailcodeBtn;
	private EditText forgotMailcodeTxt;
	private EditText forgotNewpwdTxt;
	private EditText forgotRepwdTxt;
	private Button forgotPwBtn;
	private static PopApi.LoginListener loginListener;
	private static BindListener bindListener;
	/**
	 * Only 0 and 1 put a "bindPoPLogin" extra in onBackPressed; any other value adds none.
	 */
	private static int flag=0;//flag=0  --PopLogin(no bind) flag=1 --bind


	public static void setLoginListener(PopApi.LoginListener loginListener) {

			ForgotPwDialogActivity.loginListener = loginListener;
	}
	
	public static void setBindListener(BindListener pbindListener) {

			ForgotPwDialogActivity.bindListener = pbindListener;
	}
	
	public static void setFlag(int pflag) {

			ForgotPwDialogActivity.flag = pflag;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		// A "gamesensor" preference of 1 picks the vertical layout; both layouts must define the
		// same view ids, since the lookups below do not depend on which one was loaded.
		if(PreferenceUtil.getInt(this, "gamesensor") == 1){
			setContentView(R.layout.pop_forget_password_vertical_screen);
		}else{
			setContentView(R.layout.pop_forget_password);
		}
		PopApi.sharedInstance().getActivityList().add(this);
		
		forgotPwEemailTxt = (EditText) findViewById(R.id.forgot_pw_email_txt);
		forgotGetmailcodeBtn = (Button) findViewById(R.id.forgot_getmailcode_btn);

		forgotGetmailcodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String forgotPwEemailTxtValue = forgotPwEemailTxt.getText().toString();
					
				// An empty address and a non-email address both show message 2; only an address
				// that passes both checks requests the mail code.
				if (StringUtil.isNull(forgotPwEemailTxtValue)) { // 輸入錯誤
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2, true));
				} else if (!StringUtil.isEmail(forgotPwEemailTxtValue)) { // 不是email格式
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2, true));
				}else{
					PopApi.sharedInstance().forgetPwPlatByMailCode(ForgotPwDialogActivity.this, forgotPwEemailTxtValue);
				}
			}
		});
		forgotMailcodeTxt = (EditText) findViewById(R.id.forgot_mailcode_txt);
		forgotNewpwdTxt = (EditText) findViewById(R.id.forgot_newpwd_txt);
		forgotRepwdTxt = (EditText) findViewById(R.id.forgot_repwd_txt);
		forgotPwBtn = (Button) findViewById(R.id.forgot_pw_btn);

		forgotPwBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String forgotPwEemailTxtValue = forgotPwEemailTxt.getText().toString();
				String forgotMailcodeTxtValue = forgotMailcodeTxt.getText().toString();
				String forgotNewpwdTxtValue = forgotNewpwdTxt.getText().toString();
				String forgotRepwdTxtValue = forgotRepwdTxt.getText().toString();
				
	    		
				// The checks run in order and stop at the first failure. For example, a valid
				// email and code with the new password "abc12" (5 characters) fail the length
				// check with message 3 before the confirmation is compared. A mismatch with a
				// password of six or more characters gives message 10.
				if (StringUtil.isNull(forgotPwEemailTxtValue)) { // 輸入錯誤
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2, true));
	    		} else if (!StringUtil.isEmail(forgotPwEemailTxtValue)) { // 不是email格式
	    			UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 2, true));
				} else if (StringUtil.isNull(forgotMailcodeTxtValue)) { // 認證碼 空白
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 12, true));
				} else if (StringUtil.isNull(forgotNewpwdTxtValue)) { // 沒填寫新密碼
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 3, true));
				} else if (forgotNewpwdTxtValue.length() < 6) { // 密碼少於六碼
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 3, true));
				} else if(!forgotRepwdTxtValue.equals(forgotNewpwdTxtValue)){
					UiUtil.showToast(ForgotPwDialogActivity.this, FontAndLangSetUtil.errorNetWork(ForgotPwDialogActivity.this, 10, true));
				}else{
					PopApi.sharedInstance()
					.forgetPwPlat(ForgotPwDialogActivity.this, forgotPwEemailTxtValue, forgotMailcodeTxtValue, forgotNewpwdTxtValue, forgotRepwdTxtValue, loginListener);
				}
			}
		});
	
	}
	
	
	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");
		
		// Reuses the intent that started this activity, so its existing extras are kept and
		// putExtras below overwrites "bindPoPLogin". FLAG_ACTIVITY_CLEAR_TOP brings an existing
		// LoginDialogActivity in the task back to the front and clears the activities above it.
		Intent intent=getIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(ForgotPwDialogActivity.this, LoginDialogActivity.class);
		
		Bundle bundle = new Bundle();
		if(flag==0){   //PopLogin(no bind)
			bundle.putString("bindPoPLogin", "0");
		}else if(flag==1){ //bind
			bundle.putString("bindPoPLogin", "1");
		}
		
		intent.putExtras(bundle);
		startActivity(intent);
		this.finish();
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
     boolean handled=true;

     // Same outside-touch handling as the bind popup: ACTION_OUTSIDE closes the dialog without the
     // Back-key redirect, and other actions go to the default handling.
     switch(event.getAction()){
     case MotionEvent.ACTION_OUTSIDE:
    	 
    	 this.finish();

      break;
     default:
      handled = super.onTouchEvent(event);
     }
     return handled;
    }   

}
