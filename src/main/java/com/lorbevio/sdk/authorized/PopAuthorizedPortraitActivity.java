/*
 * Shows a full-screen portrait prompt with the stored authorizedPortraitTextview1 message. Its
 * continue button opens this app's system settings page for the package stored under fbapp_pack,
 * and its close button or a back press just finishes it. On every onRestart and onResume, onback
 * checks READ_PHONE_STATE. While that permission is denied, the message is replaced by a
 * phone-call text built from gameCurrencyName, and once it is granted the screen finishes. With
 * flag "1" (from RuntimeAuthority.OnAIhelp) it checks storage read and write instead, keeps the
 * message, and once both are granted opens the AIHelp conversation and finishes.
 */
package com.lorbevio.sdk.authorized;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class PopAuthorizedPortraitActivity extends Activity {
	// 本地字段声明
	private ImageButton authorizedPortraitClose;
	private Button authorizedPortraitContinue;
	private EditText authorizedPortraitTextview1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window pass to the windows behind it, and
		// FLAG_WATCH_OUTSIDE_TOUCH also reports those outside touches to this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_authorized_dialog_portrait);
		authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_portrait_textview1);
		authorizedPortraitTextview1.setText(PreferenceUtil.getString(this, "authorizedPortraitTextview1"));
		authorizedPortraitTextview1.setCursorVisible(false);
		authorizedPortraitClose = (ImageButton) findViewById(R.id.authorized_portrait_close);
		authorizedPortraitClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
			authorizedPortraitContinue = (Button) findViewById(R.id.authorized_portrait_continue);
			authorizedPortraitContinue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package",
									PreferenceUtil.getString(PopAuthorizedPortraitActivity.this, "fbapp_pack"),
									null);
							intent.setData(uri);
							startActivity(intent);
				}
			});
		}

	@Override
	protected void onRestart() {
		StringUtil.showLog(" PopAuthorizedPortraitActivity-onRestart:");
		super.onRestart();
		onback();
	}
	@Override
	protected void onResume() {
		super.onResume();
		StringUtil.showLog(" PopAuthorizedPortraitActivity-onResume:");
		// On first start only onResume runs, so a screen opened while READ_PHONE_STATE is already
		// granted closes immediately; after returning from settings both onRestart and onResume
		// recheck.
		onback();
	}
	@Override
	public void onBackPressed() {
		 finish();
	}
	private void onback(){
		// Below API 23 no check runs, so the screen stays until the player closes it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ("1".equals(getIntent().getStringExtra("flag"))) {
				// onRestart and onResume both run on a return, so a finishing screen opens nothing.
				if (!isFinishing() && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					AIHelp.clickShow(this);
					finish();
				}
				return;
			}
			//判断是否有读手机状态的权限
			boolean permission_READ_PHONE_STATE =
					checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
							PackageManager.PERMISSION_GRANTED;

			// Whatever message the caller stored is replaced on each resume while READ_PHONE_STATE
			// is denied, including the first start.
			authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_portrait_textview1);
			if (!(permission_READ_PHONE_STATE)){
				StringUtil.showLog(" PopAuthorizedActivity-back:"+1);
				authorizedPortraitTextview1.setText("Allow  " + PreferenceUtil.getString(this, "gameCurrencyName")
						+ " to make and manage phone calls to continue.");
			}else{
				if (permission_READ_PHONE_STATE){
					finish();
				}
			}
		}
	}

}
