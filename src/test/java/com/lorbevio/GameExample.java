package com.lorbevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;

import com.android.vending.billing.BillingStandInService;
import com.brarazo.MySDK;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/**
 * The game's part, run by the README's start command: it starts the game activity, makes the
 * calls the game's scripts make, and prints the messages that reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() throws Exception {
		PlatformServer.start();
		UnitySDKNativeActivity game = Robolectric.buildActivity(UnitySDKNativeActivity.class).setup().get();

		MySDK sdk = new MySDK();
		sdk.GetBatteryWifiInfo();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 87);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		game.sendBroadcast(battery);
		sdk.GetShearPlateText();
		sdk.CopeText("invite code 4RT9");
		sdk.GetShearPlateText();
		shadowOf(Looper.getMainLooper()).idle();

		// As on a phone, the installed package carries its signing certificate.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo("com.lorbevio.sdk").signatures =
				new Signature[] { new Signature("308201") };
		// As on a phone with the store, its billing service is there for the SDK to bind.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(game, BillingStandInService.class), Robolectric.setupService(BillingStandInService.class).onBind(bind));
		PopSDKApi.sdkEnvironment(true);
		PopSDKApi.sdkInit(game, "com.lorbevio.sdk", 27, "en", 1001, "", new String[] { "gem_60" },
				"fonts/ITCAVANTGARDESTD-DEMI.OTF", "kolorbevio-guid", "USD", "Gems", 0, "aihelp-key",
				"aihelp.example", "aihelp-app", "admob-app");
		final AccountSession[] session = new AccountSession[1];
		PopSDKApi.sdkLogin(game, 0, new PopApi.LoginListener() {
			@Override
			public void onLoginFinished(AccountSession pAccountSession) {
				session[0] = pAccountSession;
				game.SendMessage("OnLogin", pAccountSession.getGameAccount());
			}
		});
		for (int i = 0; i < 500 && session[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("login session: " + session[0]);
	}
}
