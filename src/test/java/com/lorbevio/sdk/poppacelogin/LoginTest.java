/*
 * Tests login, registration, password reset, auto login and host choice under Robolectric, from
 * PopSDKApi through the real screens to the in-process PlatformServer. Each test starts the game
 * and resets the click timer. Flows run on other threads, so each test waits with Game.await,
 * using loggedIn's condition or a server read made under the server's lock. register creates the
 * e-mail account through loginPlat in mode 2 with its own listener, so the listener under test
 * stays untouched.
 */
package com.lorbevio.sdk.poppacelogin;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.awaitToast;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static com.lorbevio.sdk.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.TextView;

import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/** Login, register, password reset and auto login, from PopSDKApi through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	private final Game.Login login = new Game.Login();
	/**
	 * The nanoTime suffix gives each test an e-mail the shared server has not seen.
	 */
	private final String email = "player" + System.nanoTime() + "@example.com";

	@Before
	public void startGame() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
		NoDoubleClickUtil.initLastClickTime();
	}

	/**
	 * The condition is met once the given listener has received a session.
	 */
	private Callable<Boolean> loggedIn(final Game.Login listener) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listener.session != null;
			}
		};
	}

	private void register(String password) throws Exception {
		Game.Login registered = new Game.Login();
		PopApi.sharedInstance().loginPlat(game, email, password, 2, 0, registered, null);
		await("registration", loggedIn(registered));
	}

	/**
	 * No SDK call is made here: the start alone stores popcountry and its English name
	 * popcountryen from the server.
	 */
	@Test
	public void initStoresTheSettingsAndThePlayersCountryFromTheServer() throws Exception {
		await("the player's country", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "US".equals(PreferenceUtil.getString(game, "popcountry"));
			}
		});
		assertEquals("United States", PreferenceUtil.getString(game, "popcountryen"));
	}

	@Test
	public void manualLoginRefusesEmptyAndWrongInputThenHandsTheSessionToTheGame() throws Exception {
		register("secret1");
		PopSDKApi.sdkLogin(game, 1, login);
		LoginDialogActivity screen = open(LoginDialogActivity.class);
		// The checks run in order: empty e-mail, then empty password, then wrong password, each
		// refused with its toast, and finally the right password logs in.
		type(screen, R.id.login_text_account, "");
		click(screen, R.id.loginInBtn);
		awaitToast("please input right email address");
		type(screen, R.id.login_text_account, email);
		type(screen, R.id.login_text_pw, "");
		click(screen, R.id.loginInBtn);
		awaitToast("please input right password");
		type(screen, R.id.login_text_pw, "secret2");
		click(screen, R.id.loginInBtn);
		awaitToast("Wrong password");
		type(screen, R.id.login_text_pw, "secret1");
		click(screen, R.id.loginInBtn);
		await("login", loggedIn(login));
		// The session's game account is the server's account for the e-mail, and its token is
		// saved as httpToken.
		assertEquals(server.byEmail.get(email).gameAccount, login.session.getGameAccount());
		assertEquals(login.session.getToken(), PreferenceUtil.getString(game, "httpToken"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void registerRefusesBadInputThenLogsTheNewAccountIn() throws Exception {
		PopSDKApi.sdkLogin(game, 1, login);
		click(open(LoginDialogActivity.class), R.id.signUpBtn);
		RegisterDialogActivity screen = open(RegisterDialogActivity.class);
		// Text without "@" is refused as an e-mail; then "short" (5 characters) is refused as a
		// password while "longer1" (7) is accepted.
		type(screen, R.id.reg_account, "player.mail.example");
		type(screen, R.id.reg_passWord, "secret1");
		click(screen, R.id.reg_page_btn);
		awaitToast("please input right email address");
		type(screen, R.id.reg_account, email);
		type(screen, R.id.reg_passWord, "short");
		click(screen, R.id.reg_page_btn);
		awaitToast("please input right password");
		type(screen, R.id.reg_passWord, "longer1");
		click(screen, R.id.reg_page_btn);
		await("registration", loggedIn(login));
		assertEquals("longer1", server.byEmail.get(email).password);
		// A new e-mail registration counts as bound at once.
		assertTrue(PopApi.sharedInstance().isBindStatus());
	}

	@Test
	public void showPasswordKeepsATextFieldInBothLayouts() throws Exception {
		// Arabic uses a second layout with its own show-password button, seePassword_ar, so both
		// layouts are checked.
		for (String lang : new String[] { "en", "ar" }) {
			PreferenceUtil.pubString(game, "popsdklang", lang);
			RegisterDialogActivity screen = Robolectric.buildActivity(RegisterDialogActivity.class).setup().get();
			click(screen, "ar".equals(lang) ? R.id.seePassword_ar : R.id.seePassword);
			int type = ((TextView) screen.findViewById(R.id.reg_passWord)).getInputType();
			assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, type);
		}
	}

	private String mailedCode(ForgotPwDialogActivity screen) throws Exception {
		synchronized (server) {
			// The old code is removed first, so the wait below only ends once a new code has been
			// mailed.
			server.mailCodes.remove(email);
		}
		type(screen, R.id.forgot_pw_email_txt, email);
		click(screen, R.id.forgot_getmailcode_btn);
		await("the mailed code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server) {
					return server.mailCodes.containsKey(email);
				}
			}
		});
		return server.mailCodes.get(email);
	}

	@Test
	public void passwordResetMailsACodeRefusesAWrongOneAndLogsInWithTheNewPassword() throws Exception {
		register("secret1");
		PopSDKApi.sdkLogin(game, 1, login);
		click(open(LoginDialogActivity.class), R.id.forgot_password_text);
		ForgotPwDialogActivity screen = open(ForgotPwDialogActivity.class);
		String code = mailedCode(screen);
		// The wrong code is picked so it always differs from the real one: "000001" when the
		// mailed code is "000000", otherwise "000000".
		type(screen, R.id.forgot_mailcode_txt, code.equals("000000") ? "000001" : "000000");
		type(screen, R.id.forgot_newpwd_txt, "newpass1");
		type(screen, R.id.forgot_repwd_txt, "newpass1");
		click(screen, R.id.forgot_pw_btn);
		awaitToast("Wrong code");
		type(screen, R.id.forgot_mailcode_txt, code);
		click(screen, R.id.forgot_pw_btn);
		await("login with the new password", loggedIn(login));
		// After the reset login, popuserpwd is left empty.
		assertEquals("", PreferenceUtil.getString(game, "popuserpwd"));
		assertTrue(screen.isFinishing());

		// In Arabic the "?" button opens the reset, and the game hears that login too.
		PreferenceUtil.pubString(game, "popsdklang", "ar");
		Game.Login arabic = new Game.Login();
		// The click timer is reset before each new sdkLogin in the same test.
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkLogin(game, 1, arabic);
		click(open(LoginDialogActivity.class), R.id.forgot_password_text_ar);
		screen = open(ForgotPwDialogActivity.class);
		type(screen, R.id.forgot_mailcode_txt, mailedCode(screen));
		type(screen, R.id.forgot_newpwd_txt, "newpass2");
		type(screen, R.id.forgot_repwd_txt, "newpass2");
		click(screen, R.id.forgot_pw_btn);
		await("login after the Arabic reset", loggedIn(arabic));
		assertEquals("", PreferenceUtil.getString(game, "popuserpwd"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void autoLoginUsesTheGuestAccountFirstAndTheSavedLoginAfterAnEmailLogin() throws Exception {
		// Mode 0 logs in automatically; on a device with no saved login this gives the unbound
		// guest account.
		PopSDKApi.sdkLogin(game, 0, login);
		await("guest login", loggedIn(login));
		String guest = login.session.getGameAccount();
		assertFalse(PopApi.sharedInstance().isBindStatus());
		register("secret1");
		Game.Login again = new Game.Login();
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkLogin(game, 0, again);
		await("saved login", loggedIn(again));
		// After the e-mail registration, the same mode 0 logs into the e-mail account instead of
		// the guest account.
		assertNotEquals(guest, again.session.getGameAccount());
		assertEquals(server.byEmail.get(email).gameAccount, again.session.getGameAccount());
		// A password an earlier version saved logs in once and is cleared.
		PreferenceUtil.pubString(game, "popuserpwd", "secret1");
		Game.Login old = new Game.Login();
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkLogin(game, 0, old);
		await("login with the old password", loggedIn(old));
		assertEquals("", PreferenceUtil.getString(game, "popuserpwd"));
	}

	@Test
	public void theEnvironmentChoosesTheSandboxOrTheLiveHost() throws Exception {
		// false sends requests to the live host and true to the sandbox host, as the last
		// request's host shows.
		PopSDKApi.sdkEnvironment(false);
		PopSDKApi.sdkLogin(game, 0, login);
		await("guest login", loggedIn(login));
		assertEquals("api.gamepay.example", lastRequest().get("host"));
		PopSDKApi.sdkEnvironment(true);
		Game.Login again = new Game.Login();
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkLogin(game, 0, again);
		await("guest login", loggedIn(again));
		assertEquals("sandbox-api.gamepay.example", lastRequest().get("host"));
	}

	private java.util.Map<String, String> lastRequest() {
		synchronized (server) {
			// Returns the newest request; this throws if the server has seen no requests.
			return server.requests.get(server.requests.size() - 1);
		}
	}
}
