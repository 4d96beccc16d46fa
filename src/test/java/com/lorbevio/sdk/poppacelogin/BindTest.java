/*
 * Drives account binding under Robolectric, from the PopSDKApi calls through the real screens, and
 * checks the in-process PlatformServer's accounts. guestLogsIn gives each test a fresh device id
 * and a guest session that is not yet bound. result opens the UpdateFailActivity and checks its
 * bindFailFlag extra. The tests expect "3" with the success layout, "2" for an e-mail that is
 * already bound and "1" for a failed bind. assertBound checks that the bound session kept the
 * guest's game account, that its token maps on the server to the expected account, that the token
 * is saved and bind status is set, and that OK closes the screen.
 */
package com.lorbevio.sdk.poppacelogin;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static com.lorbevio.sdk.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookStandInActivity;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import platformserver.PlatformServer;

/** Binding a guest account by e-mail or Facebook, from PopSDKApi through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	private final Game.Login login = new Game.Login();
	/**
	 * The nanoTime suffix keeps each test's e-mail new on the shared server.
	 */
	private final String email = "binder" + System.nanoTime() + "@example.com";
	private AccountSession bound;
	/**
	 * bound stays null unless onBindFinished is called, which the failure cases assert.
	 */
	private final BindListener bindListener = new BindListener() {
		@Override
		public void onBindFinished(AccountSession pAccountSession) {
			bound = pAccountSession;
		}
	};

	@Before
	public void startGame() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
	}

	/** The guest account of a new device logs in with sdkLogin(ctx, 0, l). */
	private void guestLogsIn() throws Exception {
		// Each call gets an ANDROID_ID that was not used before, so the guest login belongs to a
		// new device.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
		Game.loginGuest(game, login);
		assertFalse(PopApi.sharedInstance().isBindStatus());
	}

	private UpdateFailActivity result(String bindFailFlag) throws Exception {
		UpdateFailActivity screen = open(UpdateFailActivity.class);
		assertEquals(bindFailFlag, screen.getIntent().getStringExtra("bindFailFlag"));
		return screen;
	}

	private void assertBound(UpdateFailActivity screen, PlatformServer.Account account) {
		assertEquals(View.VISIBLE, screen.findViewById(R.id.update_success_layout).getVisibility());
		assertEquals(login.session.getGameAccount(), bound.getGameAccount());
		// assertSame: the account the server keeps for the session's token is the very account
		// object given.
		assertSame(server.byToken.get(bound.getToken()), account);
		assertEquals(bound.getToken(), PreferenceUtil.getString(game, "httpToken"));
		assertTrue(PopApi.sharedInstance().isBindStatus());
		click(screen, R.id.updatesucok);
		assertTrue(screen.isFinishing());
		// Pressing OK starts no further activity.
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
	}

	@Test
	public void bindingANewEmailShowsSuccessAndHandsTheGameTheSession() throws Exception {
		guestLogsIn();
		PopSDKApi.sdkBindAccount(game, bindListener);
		BindAccountActivity bindScreen = open(BindAccountActivity.class);
		click(bindScreen, R.id.bindPopBtn);
		LoginDialogActivity loginScreen = open(LoginDialogActivity.class);
		// The bind button opens the login screen with bindPoPLogin set to "1".
		assertEquals("1", loginScreen.getIntent().getStringExtra("bindPoPLogin"));
		click(loginScreen, R.id.signUpBtn);
		RegisterDialogActivity register = open(RegisterDialogActivity.class);
		type(register, R.id.reg_account, email);
		type(register, R.id.reg_passWord, "secret1");
		click(register, R.id.reg_page_btn);
		UpdateFailActivity screen = result("3");
		assertTrue(register.isFinishing());
		assertBound(screen, server.byEmail.get(email));
	}

	@Test
	public void bindingATakenEmailShowsTwoAndOkGoesBackToTheBindScreenAndABoundAccountGetsOne() throws Exception {
		final Game.Login other = new Game.Login();
		// Mode 2 in loginPlat registers the e-mail, as LoginTest's register does, giving an
		// account that is already bound to another session.
		PopApi.sharedInstance().loginPlat(game, email, "secret1", 2, 0, other, null);
		await("registration on another phone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return other.session != null;
			}
		});
		// Clears the user name that this registration saved before the guest logs in.
		PreferenceUtil.pubString(game, "popusername", "");
		guestLogsIn();
		PopSDKApi.sdkBindAccount(game, bindListener);
		click(open(BindAccountActivity.class), R.id.bindPopBtn);
		LoginDialogActivity loginScreen = open(LoginDialogActivity.class);
		type(loginScreen, R.id.login_text_account, email);
		type(loginScreen, R.id.login_text_pw, "secret1");
		click(loginScreen, R.id.loginInBtn);
		UpdateFailActivity screen = result("2");
		assertEquals("This account is already bound", ((TextView) screen.findViewById(R.id.upatefail_text1)).getText());
		click(screen, R.id.updatesucok);
		open(BindAccountActivity.class);
		assertNull(bound);
		// After the refused bind, the account behind the saved httpToken is still unbound.
		assertFalse(server.byToken.get(PreferenceUtil.getString(game, "httpToken")).bound);

		// Mode 1 logs in with the e-mail, which makes bind status true.
		PopApi.sharedInstance().loginPlat(game, email, "secret1", 1, 0, other, null);
		await("e-mail login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PopApi.sharedInstance().isBindStatus();
			}
		});
		// A bind attempt with fifth argument 1 and the bind listener while a bound account is
		// logged in shows flag "1", "Binding failed.", and never calls the listener.
		PopApi.sharedInstance().loginPlat(game, "second" + email, "secret1", 1, 1, null, bindListener);
		screen = result("1");
		assertEquals("Binding failed.", ((TextView) screen.findViewById(R.id.upatefail_text1)).getText());
		assertNull(bound);
	}

	@Test
	public void theNoticeLeadsToTheBindScreenWhoseFacebookButtonBindsTheFacebookUser() throws Exception {
		guestLogsIn();
		AccessToken.setCurrentAccessToken(null);
		// Only the listener is registered here; the notice is built directly from an intent rather
		// than through sdkBindAccount.
		PopSDKApi.sdkBindAccountListener(bindListener);
		NoticeBindActivity notice = Robolectric.buildActivity(NoticeBindActivity.class,
				new Intent(game, NoticeBindActivity.class)).setup().get();
		click(notice, R.id.bindNowBtn);
		BindAccountActivity bindScreen = open(BindAccountActivity.class);
		click(bindScreen, R.id.bindFbBtn);
		ShadowActivity shadow = shadowOf(bindScreen);
		Intent request = shadow.getNextStartedActivityForResult().intent;
		FacebookStandInActivity facebook = Robolectric.buildActivity(FacebookStandInActivity.class, request).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
		String uid = "fb" + System.nanoTime();
		((EditText) form.getChildAt(1)).setText(uid);
		form.getChildAt(2).performClick();
		shadow.receiveResult(request, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
		// The server keys platform users as "12:" followed by the id typed on the Facebook screen.
		assertBound(result("3"), server.byPlatformUser.get("12:" + uid));
	}
}
