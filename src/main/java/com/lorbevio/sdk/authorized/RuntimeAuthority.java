/*
 * Gates three features behind runtime permissions: OnMOLPay needs READ_PHONE_STATE, OnAIhelp needs
 * external storage read and write, and OnGeTui needs storage write plus phone state. Each returns
 * true when the feature may proceed at once, which is always so below API 23. Otherwise it asks
 * the system for the missing permissions or, when no dialog may be shown, stores a message in
 * authorizedPortraitTextview1, opens an authorization screen and returns false. The host activity
 * must forward its permission results to onRequestPermissionsResult, which matches the request
 * code and resumes the purchase, support conversation or push setup.
 */
package com.lorbevio.sdk.authorized;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lorbevio.sdk.aihelp.AIHelp;
import com.lorbevio.sdk.gpush.Gpush;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class RuntimeAuthority {
	/**
	 * These codes are only compared in onRequestPermissionsResult to tell which feature asked, so
	 * they must stay distinct from one another.
	 */
	private static final int REQUESTCODE_PERMISSION_MOLPay = 10000002;
	private static final int REQUESTCODE_PERMISSION_AIhelpAll = 10000003;
	private static final int REQUESTCODE_PERMISSION_AIhelp = 10000004;
	private static final int REQUESTCODE_PERMISSION_GETTUIALL = 10000005;
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean OnMOLPay(Activity activity) {
		boolean has_permission = true; // 以前版本都是true
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//判断是否有读手机状态的权限
			boolean permission_READ_PHONE_STATE =
					activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
							PackageManager.PERMISSION_GRANTED;
			//返回值是Boolean类型
			//true 用户拒绝过这个权限
			//false 1.用户没有拒绝过这个权限 2.用户点击了不再询问
			boolean show_READ_PHONE_STATE = activity.shouldShowRequestPermissionRationale(
					Manifest.permission.READ_PHONE_STATE);
			StringUtil.showLog("permission_READ_PHONE_STATE:" + permission_READ_PHONE_STATE+"-------show_READ_PHONE_STATE:"+show_READ_PHONE_STATE);
			// shouldShowRequestPermissionRationale is also false before the permission was ever
			// asked, so the stored show_READ_PHONE_STATE marker forces a system request the first
			// time it is missing. Example: on the first call the rationale and marker are both
			// false, so the marker is saved and the dialog shown. After a plain denial the
			// rationale is true and the dialog shows again. After "don't ask again" the rationale
			// is false and the marker true, so the settings prompt opens.
			if(!(PreferenceUtil.getBoolean(activity,"show_READ_PHONE_STATE"))){
				if (! permission_READ_PHONE_STATE ){
					show_READ_PHONE_STATE = true;
					PreferenceUtil.pubBoolean(activity, "show_READ_PHONE_STATE", true);
				}
			}
			if (!permission_READ_PHONE_STATE) {
				if (show_READ_PHONE_STATE){
					activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
							REQUESTCODE_PERMISSION_MOLPay);
				}else{
					PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", "Allow  " + PreferenceUtil.getString(activity, "gameCurrencyName")
							+ " to make and manage phone calls to continue.");
					// Unlike OnAIhelp, the calling activity is finished here, so the purchase is
					// not resumed from this path.
					Intent intent = new Intent(activity, PopAuthorizedPortraitActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}else{
				if (permission_READ_PHONE_STATE) {
					return has_permission;
				}
			}
			// Reached after a request or the settings prompt; any grant arrives later, so the
			// caller must not proceed now.
			has_permission = false;
		}
		return has_permission;
	}
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean OnAIhelp(Activity activity) {
		boolean has_permission = true; // 以前版本都是true
		// A stored gamesensor of 1 picks the portrait prompt. Any other value picks the landscape
		// PopAuthorizedActivity. Both get flag "1", which opens the AIHelp conversation once
		// storage access is granted.
		int sensor = PreferenceUtil.getInt(activity, "gamesensor");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//判断是否有读写手机存储的权限
			boolean permission_WRITE_EXTERNAL_STORAGE =
					activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
							PackageManager.PERMISSION_GRANTED;
			boolean permission_READ_EXTERNAL_STORAGE =
					activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
							PackageManager.PERMISSION_GRANTED;
			//返回值是Boolean类型
			//true 用户拒绝过这个权限
			//false 1.用户没有拒绝过这个权限 2.用户点击了不再询问
			boolean show_WRITE_EXTERNAL_STORAGE = activity.shouldShowRequestPermissionRationale(
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			boolean show_READ_EXTERNAL_STORAGE = activity.shouldShowRequestPermissionRationale(
					Manifest.permission.READ_EXTERNAL_STORAGE);
			// Same first-request marker as in OnMOLPay, kept separately for each storage
			// permission.
			if(!(PreferenceUtil.getBoolean(activity,"show_WRITE_EXTERNAL_STORAGE"))){
				if (! permission_WRITE_EXTERNAL_STORAGE){
					show_WRITE_EXTERNAL_STORAGE = true;
					PreferenceUtil.pubBoolean(activity, "show_WRITE_EXTERNAL_STORAGE", true);
				}
			}
			if(!(PreferenceUtil.getBoolean(activity,"show_READ_EXTERNAL_STORAGE"))){
				if (! permission_READ_EXTERNAL_STORAGE ){
					show_READ_EXTERNAL_STORAGE = true;
					PreferenceUtil.pubBoolean(activity, "show_READ_EXTERNAL_STORAGE", true);
				}
			}
			// Four cases: both missing asks for both under the AIhelpAll code, one missing asks
			// for that one under the AIhelp code, and both granted returns true. Both missing
			// reaches a system request only when both rationale values are true; a single false
			// value sends the player to the prompt screen.
			if (!permission_READ_EXTERNAL_STORAGE && !permission_WRITE_EXTERNAL_STORAGE) {
				if(show_WRITE_EXTERNAL_STORAGE&&show_READ_EXTERNAL_STORAGE) {
					activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE},
							REQUESTCODE_PERMISSION_AIhelpAll);
				}else{
						PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", "Allow  " + PreferenceUtil.getString(activity, "gameCurrencyName")
								+ " to access files on your device to continue");
						if(sensor==1){
							Intent intent = new Intent(activity, PopAuthorizedPortraitActivity.class);
							intent.putExtra("flag", "1");
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(activity, PopAuthorizedActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("flag", "1");
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}
				}
			}else{
				if (!permission_READ_EXTERNAL_STORAGE && permission_WRITE_EXTERNAL_STORAGE) {
					if(show_READ_EXTERNAL_STORAGE){
						activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								REQUESTCODE_PERMISSION_AIhelp);
					}else{
						PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", "Allow  " + PreferenceUtil.getString(activity, "gameCurrencyName")
								+ " to access files on your device to continue");
						if(sensor==1){
							Intent intent = new Intent(activity, PopAuthorizedPortraitActivity.class);
							intent.putExtra("flag", "1");
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(activity, PopAuthorizedActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("flag", "1");
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}
					}
				}else{
					if (permission_READ_EXTERNAL_STORAGE && !permission_WRITE_EXTERNAL_STORAGE) {
						if(show_WRITE_EXTERNAL_STORAGE){
							activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									REQUESTCODE_PERMISSION_AIhelp);
						}else{
							PreferenceUtil.pubString(activity, "authorizedPortraitTextview1", "Allow  " + PreferenceUtil.getString(activity, "gameCurrencyName")
									+ " to access files on your device to continue");
							if(sensor==1){
								Intent intent = new Intent(activity, PopAuthorizedPortraitActivity.class);
								intent.putExtra("flag", "1");
								activity.startActivity(intent);
							}else{
								Intent intent = new Intent(activity, PopAuthorizedActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("flag", "1");
								intent.putExtras(bundle);
								activity.startActivity(intent);
							}
						}
					}else {
						if (permission_READ_EXTERNAL_STORAGE && permission_WRITE_EXTERNAL_STORAGE) {
							return has_permission;
						}
					}
				}
			}
			has_permission = false;
		}
		return has_permission;
	}
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean OnGeTui(Activity activity) {
		boolean has_permission = true; // 以前版本都是true
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//判断是否有存储和读手机状态的权限
			boolean permission_WRITE_EXTERNAL_STORAGE =
					activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
							PackageManager.PERMISSION_GRANTED;
			boolean permission_READ_PHONE_STATE =
					activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
							PackageManager.PERMISSION_GRANTED;
			// No rationale check or prompt screen here: both permissions are requested again on
			// every call while either is missing.
			if (permission_WRITE_EXTERNAL_STORAGE&&permission_READ_PHONE_STATE){
				return has_permission;
			}else {
				activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_PHONE_STATE},
						REQUESTCODE_PERMISSION_GETTUIALL);
			}
			has_permission = false;
		}
		return has_permission;
	}
	@TargetApi(Build.VERSION_CODES.M)
	public static void onRequestPermissionsResult(final Activity activity,int requestCode,
									  String[] permissions,int[] grantResults) {
		// permissions and grantResults must be non-null, as their lengths are logged before any
		// check.
		StringUtil.showLog("RuntimeAuthority-onRequestPermissionsResult-requestCode:" + requestCode+"---------permissions"+permissions.length
				+"---------grantResults:"+grantResults.length+"----------"+ grantResults.toString());
		if (requestCode == REQUESTCODE_PERMISSION_MOLPay) {
			//有授权
			if (grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
				// The purchase resumes only if a productPrice was stored before the request. The
				// other arguments come from the same stored order, and otherCurrrencyPrice must
				// parse as a float or parseFloat throws NumberFormatException.
				if (!"".equals(PreferenceUtil.getString(activity, "productPrice"))) {
					MolPay.onSDKBuyPressed(activity,
							PreferenceUtil.getString(activity, "sdkCpOrderId"),
							PreferenceUtil.getString(activity, "productPrice"),
							PreferenceUtil.getString(activity, "description"),
							PreferenceUtil.getString(activity, "productId"),
							PreferenceUtil.getString(activity, "otherCurrency"),
							Float.parseFloat(PreferenceUtil.getString(activity, "otherCurrrencyPrice")));
				}
			}
		}else{
			if (requestCode == REQUESTCODE_PERMISSION_AIhelpAll){
				//有授权
				if (grantResults.length>1&&
						grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED){
					AIHelp.clickShow(activity);
				}
			}else{
				if (requestCode == REQUESTCODE_PERMISSION_AIhelp){
					if (grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED){
						AIHelp.clickShow(activity);
					}
				}else{
					// Push setup runs whatever the grant results are, so Gpush.init is called even
					// when both permissions were denied.
					if (requestCode == REQUESTCODE_PERMISSION_GETTUIALL){
						Gpush.init(activity);
					}
				}
			}
		}
	}
}
