/*
 * Shows a full-screen landscape prompt with the stored authorizedPortraitTextview1 message, and
 * its continue button sends the player to this app's system settings page or to a host-supplied
 * listener. Every return to the foreground runs onback, which rechecks the permission and closes
 * the screen once it is granted. When ganepermissionflag is game1001, it checks the permission
 * named in gamePermission and may lock the close and back actions. Otherwise it checks storage
 * read and write and, for flag "1", opens the AIHelp conversation on success.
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
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class PopAuthorizedActivity extends Activity {
	// 本地字段声明
	private static AuthorizedActivityListener authorizedActivityListener;

	private ImageButton authorizedPortraitClose;
	private Button authorizedPortraitContinue;
	private EditText authorizedPortraitTextview1;
	/**
	 * Copied from the launching intent's "flag" extra: RuntimeAuthority.OnAIhelp passes "1", and
	 * game1001 routes the continue button to the listener.
	 */
	private String flag="0";
	public static void setAuthorizedActivityListener(
			AuthorizedActivityListener authorizedActivityListener) {
		PopAuthorizedActivity.authorizedActivityListener = authorizedActivityListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pop_authorized_dialog);
		authorizedPortraitTextview1 = (EditText) findViewById(R.id.authorized_landscape_textview1);
		authorizedPortraitTextview1.setText(PreferenceUtil.getString(this, "authorizedPortraitTextview1"));
		authorizedPortraitTextview1.setCursorVisible(false);
		authorizedPortraitClose = (ImageButton) findViewById(R.id.authorized_landscape_close);
			authorizedPortraitContinue = (Button) findViewById(R.id.authorized_landscape_continue);
		// The launching intent must carry an extras Bundle, otherwise getExtras returns null and
		// this line throws.
		flag = getIntent().getExtras().getString("flag");
			//谷歌级别是强制授权的话关闭按钮不能被点击
			if (!PreferenceUtil.getBoolean(this, "isShowCloseButtonPermission")
					&& "game1001".equals(PreferenceUtil.getString(this, "ganepermissionflag")))
			{
				authorizedPortraitClose.setVisibility(View.INVISIBLE);
			}
		authorizedPortraitContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any path without a listener opens the settings details page for the package
				// stored under fbapp_pack, where the player grants the permission by hand; onback
				// sees the result when the screen resumes.
				if("game1001".equals(flag)){
					if (authorizedActivityListener != null) { 
						//开发者自定义
						authorizedActivityListener.onContinue();
					} else {
						//默认走单独的授权
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package",
								   PreferenceUtil.getString(PopAuthorizedActivity.this, "fbapp_pack"),
								  null);
						intent.setData(uri);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package",
							PreferenceUtil.getString(PopAuthorizedActivity.this, "fbapp_pack"),
							null);
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
		authorizedPortraitClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		StringUtil.showLog(" PopAuthorizedActivity-onRestart:flag:"+flag+"-ganepermissionflag:"+PreferenceUtil.getString(this, "ganepermissionflag"));
		super.onRestart();
			// Also run from onResume, so returning from settings rechecks the permission; on first
			// start onResume alone runs it, closing the screen at once if access already exists.
			onback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StringUtil.showLog(" PopAuthorizedActivity-onResume:flag:"+flag+"--ganepermissionflag:"+PreferenceUtil.getString(this, "ganepermissionflag"));
			onback();
	}
	@Override
	public void onBackPressed() {
		// Same condition that hides the close button in onCreate, so back is ignored exactly while
		// closing is locked.
		if (!PreferenceUtil.getBoolean(this, "isShowCloseButtonPermission")
				&&"game1001".equals(PreferenceUtil.getString(this, "ganepermissionflag"))) {
			StringUtil.showLog(" GuestLoginAuthorizedActivity-not close");
		}else {
			finish();
		}
	}
	private void onback(){
		// Below API 23 nothing is checked and the screen stays until the player closes it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if("game1001".equals(PreferenceUtil.getString(this, "ganepermissionflag"))){
				String permission = PreferenceUtil.getString(this, "gamePermission");
				//判断是否有读手机状态存储的权限
				boolean permission_gamePermission =
						checkSelfPermission(permission) ==
								PackageManager.PERMISSION_GRANTED;
				StringUtil.showLog(" PopAuthorizedActivity-onRestart-permission_gamePermission:"+permission_gamePermission+"-----gamePermission:"+permission);
				if (permission_gamePermission){
					// Clearing the mode and setting isShowCloseButtonPermission to true unlocks
					// the close and back actions for later prompts.
					PreferenceUtil.pubString(this, "ganepermissionflag", "");
					PreferenceUtil.pubBoolean(this, "isShowCloseButtonPermission", true);
					finish();
				}
			}
			else{
				//判断是否有读写手机存储的权限
				boolean   permission_WRITE_EXTERNAL_STORAGE =
						checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
								PackageManager.PERMISSION_GRANTED;

				boolean  permission_READ_EXTERNAL_STORAGE =
						checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
								PackageManager.PERMISSION_GRANTED;
				// Both storage permissions are required; with only one granted the screen stays
				// open.
				if (permission_WRITE_EXTERNAL_STORAGE&&permission_READ_EXTERNAL_STORAGE){
					if("1".equals(flag)){
						// With flag "1" the conversation opens and the screen closes only when
						// NoDoubleClickUtil.isDoubleClick returns true; otherwise the screen stays
						// open.
						if(NoDoubleClickUtil.isDoubleClick()){
							AIHelp.clickShow(this);
							finish();
						}
					}else{
						finish();
					}
				}
			}
		}
	}
}
