package com.lorbevio.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/** What the tests do as the game and as the person at the screen. */
public final class Game {
	/** The login listener a game passes; it keeps the last session. */
	public static class Login implements PopApi.LoginListener {
		public AccountSession session;

		@Override
		public void onLoginFinished(AccountSession pAccountSession) {
			session = pAccountSession;
		}
	}

	/** The game activity's lifecycle, as the system drives it. */
	public static ActivityController<UnitySDKNativeActivity> controller;

	public static PlatformServer server() throws Exception {
		return PlatformServer.start();
	}

	/** Starts the game activity and initialises the SDK against the sandbox stand-in server. */
	public static UnitySDKNativeActivity startAndInit(String googlePublicKey) throws Exception {
		server();
		controller = Robolectric.buildActivity(UnitySDKNativeActivity.class).setup();
		UnitySDKNativeActivity game = controller.get();
		signInstalledPackage();
		PopSDKApi.sdkEnvironment(true);
		PopSDKApi.sdkInit(game, "com.lorbevio.sdk", 27, "en", 1001, googlePublicKey, new String[] { "gem_60" },
				"fonts/ITCAVANTGARDESTD-DEMI.OTF", "kolorbevio-guid", "USD", "Gems", 0, "aihelp-key",
				"aihelp.example", "aihelp-app", "admob-app");
		idle();
		return game;
	}

	/** As on a phone, the installed package carries its signing certificate. */
	public static void signInstalledPackage() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.lorbevio.sdk").signatures = new Signature[] { new Signature("308201") };
	}

	/** The device's guest account logs in through sdkLogin(ctx, 0, login), as a game's auto login. */
	public static Login loginGuest(Activity game, final Login login) throws Exception {
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkLogin(game, 0, login);
		await("guest login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.session != null;
			}
		});
		NoDoubleClickUtil.initLastClickTime();
		return login;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Builds the next started activity of this type, skipping others started before it. */
	public static <T extends Activity> T open(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(20);
			} else if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
				return Robolectric.buildActivity(type, intent).setup().get();
			}
		}
		fail("no " + type.getSimpleName() + " was started");
		return null;
	}

	public static void type(Activity activity, int id, String text) {
		TextView view = (TextView) activity.findViewById(id);
		assertNotNull(view);
		view.setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Waits for a toast with this text. */
	public static void awaitToast(final String text) throws Exception {
		await("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
