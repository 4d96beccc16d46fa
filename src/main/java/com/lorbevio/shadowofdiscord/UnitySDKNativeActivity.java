/*
 * Unity's player activity with every lifecycle, result and permission callback handed on to
 * PopSDKApi after Unity's own handling. onDestroy is the exception: there the SDK is told first,
 * before the activity is torn down. A static reference to the latest created activity lets other
 * code reach the game. SendMessage routes a method name and payload to the fixed scene object.
 */
package com.lorbevio.shadowofdiscord;

import android.content.Intent;
import android.os.Bundle;

import com.lorbevio.sdk.PopSDKApi;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player, with the activity callbacks handed on to the SDK.
 */
public class UnitySDKNativeActivity extends UnityPlayerActivity {
	/** The game object in the Unity scene whose scripts receive the SDK's messages. */
	public static final String GAME_OBJECT = "MySDK";
	public static UnitySDKNativeActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced by each newly created game activity.
		instance = this;
	}

	public void SendMessage(String method, String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PopSDKApi.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PopSDKApi.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK sees every result, including those for requests it did not start, and must
		// filter by requestCode.
		PopSDKApi.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PopSDKApi.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		// The SDK is called before super so the activity is still intact while the SDK releases
		// what it holds.
		PopSDKApi.onDestroy(this);
		super.onDestroy();
	}
}
