/*
 * Drives Google sign-in from the SDK's login screen, with each account choice made on a
 * SignInActivity that GoogleLoginActivityApi starts for a result. answerSignIn builds that
 * activity from the requested intent, types an e-mail or cancels, and passes the result back to
 * GoogleLoginActivityApi. pressGoogle waits for the listener's session and checks it against the
 * stored ggid and ggemail preferences and against the server's account for that id. A cancel ends
 * either in a failure toast or in a fresh LoginDialogActivity, depending on the static login flag.
 */
package com.lorbevio.sdk.google;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.awaitToast;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/** Google login and sign-out from the login screen, through the Google sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;

	@Before
	public void startGame() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
	}

	/** The person answers the stand-in account screen: an e-mail signs in, null cancels. */
	private void answerSignIn(GoogleLoginActivityApi google, String email) {
		// Only the next activity started for a result is taken, and it must be SignInActivity.
		Intent request = shadowOf(google).getNextStartedActivityForResult().intent;
		assertEquals(SignInActivity.class.getName(), request.getComponent().getClassName());
		Activity signIn = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
		// A null e-mail leaves the field empty.
		if (email != null) {
			((EditText) form.getChildAt(1)).setText(email);
		}
		// Child 2 signs in with the typed e-mail, and child 3 cancels.
		form.getChildAt(email != null ? 2 : 3).performClick();
		shadowOf(google).receiveResult(request, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		Game.idle();
	}

	private Game.Login pressGoogle(String email) throws Exception {
		final Game.Login login = new Game.Login();
		PopSDKApi.sdkLogin(game, 1, login);
		click(open(LoginDialogActivity.class), R.id.btn_login_guest);
		// Before each sign-in no Google id is stored, which on a second press holds only if the
		// earlier id was cleared.
		assertEquals("", PreferenceUtil.getString(game, "ggid"));
		answerSignIn(open(GoogleLoginActivityApi.class), email);
		await("Google login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.session != null;
			}
		});
		assertEquals(email, PreferenceUtil.getString(game, "ggemail"));
		// The server keys these users as "13:" plus the stored Google id.
		assertEquals(server.byPlatformUser.get("13:" + PreferenceUtil.getString(game, "ggid")).gameAccount,
				login.session.getGameAccount());
		return login;
	}

	@Test
	public void googleLoginStoresTheAccountAndTheNextPressSignsOutFirst() throws Exception {
		// Two presses with different e-mails must end in different game accounts.
		String first = pressGoogle("first" + System.nanoTime() + "@gmail.example").session.getGameAccount();
		String second = pressGoogle("second" + System.nanoTime() + "@gmail.example").session.getGameAccount();
		assertNotEquals(first, second);
	}

	@Test
	public void aCallersOwnRequestCodeSignsInToo() throws Exception {
		final Game.Login login = new Game.Login();
		// The listener is set statically because the activity is built here without the login
		// screen.
		GoogleLoginActivityApi.setLoginListener_(login);
		Bundle bundle = new Bundle();
		// The caller supplies its own request code through the extras, and sign-in still logs the
		// listener in.
		bundle.putInt("gooleLoginRequestCode", 1001);
		answerSignIn(Robolectric.buildActivity(GoogleLoginActivityApi.class,
				new Intent(game, GoogleLoginActivityApi.class).putExtras(bundle)).setup().get(), "own@gmail.example");
		await("Google login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.session != null;
			}
		});
	}

	@Test
	public void cancellingShowsTheFailureOrReopensTheLoginScreenByLoginFlag() throws Exception {
		PopSDKApi.sdkLogin(game, 1, new Game.Login());
		click(open(LoginDialogActivity.class), R.id.btn_login_guest);
		GoogleLoginActivityApi google = open(GoogleLoginActivityApi.class);
		answerSignIn(google, null);
		// A cancel through the login screen reports the failure as a toast and closes
		// GoogleLoginActivityApi.
		awaitToast("failed code=12501--message:12501: sign-in cancelled");
		assertTrue(google.isFinishing());

		GoogleLoginActivityApi.setLoginFlag(0);
		Bundle bundle = new Bundle();
		bundle.putInt("gooleLoginRequestCode", 1000);
		google = Robolectric.buildActivity(GoogleLoginActivityApi.class,
				new Intent(game, GoogleLoginActivityApi.class).putExtras(bundle)).setup().get();
		answerSignIn(google, null);
		// With the flag at 0 and the caller's code, a cancel opens the login screen with
		// bindPoPLogin set to "0".
		assertEquals("0", open(LoginDialogActivity.class).getIntent().getStringExtra("bindPoPLogin"));
		assertTrue(google.isFinishing());
	}
}
