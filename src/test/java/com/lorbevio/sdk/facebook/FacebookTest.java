/*
 * Runs Facebook login, bind and sharing through the SDK under Robolectric, with each Facebook
 * screen opened as a FacebookStandInActivity. answer finds the next such screen a caller started
 * for a result, types into it, presses OK or cancel, hands the result back to the caller and
 * returns the text the screen showed. Outcomes are checked on the login listener, on stored
 * preferences and on the requests recorded by the PlatformServer from Game.server. The permission
 * lists in LoginButtonProperties are static, so the test that changes them ends by restoring an
 * empty read list.
 */
package com.lorbevio.sdk.facebook;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookStandInActivity;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.poppacelogin.BindListener;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import platformserver.PlatformServer;

/** Facebook login from the login screen, the bind choice, link and photo shares. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	private final Game.Login login = new Game.Login();
	/**
	 * The nanoTime suffix keeps the typed Facebook user unique across runs.
	 */
	private final String uid = "fb-" + System.nanoTime();

	@Before
	public void startGame() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
		// Tests that press the same button twice reset this again before the second press.
		NoDoubleClickUtil.initLastClickTime();
	}

	/** The person answers the stand-in screen that caller opened; the result goes back to caller. */
	private String answer(Activity caller, boolean ok, String typed) {
		// If the caller started no such screen, request is null and the next line throws
		// NullPointerException.
		ShadowActivity.IntentForResult request = nextStandIn(caller);
		Activity screen = Robolectric.buildActivity(FacebookStandInActivity.class, request.intent).setup().get();
		// The form is the first child of the content view: child 0 is the message, child 1 the
		// text field, and the last two are OK and then cancel.
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(typed);
		// ok picks the second-to-last child, and otherwise the last one.
		form.getChildAt(form.getChildCount() - (ok ? 2 : 1)).performClick();
		shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		Game.idle();
		// The message is read after the press and still holds what the screen showed.
		return ((TextView) form.getChildAt(0)).getText().toString();
	}

	/** The next stand-in screen caller opened for a result, or null; other requests are skipped. */
	private ShadowActivity.IntentForResult nextStandIn(Activity caller) {
		Game.idle();
		ShadowActivity.IntentForResult request;
		// Each call consumes one started request, so anything else the caller started before the
		// screen is dropped.
		do {
			request = shadowOf(caller).getNextStartedActivityForResult();
		} while (request != null && (request.intent.getComponent() == null
				|| !FacebookStandInActivity.class.getName().equals(request.intent.getComponent().getClassName())));
		return request;
	}

	/**
	 * Builds a condition for await that holds once the server has recorded a request to path whose
	 * key field equals value.
	 */
	private Callable<Boolean> requested(final String path, final String key, final String value) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The scan of server.requests holds the server object's monitor while it iterates.
				synchronized (server) {
					for (Map<String, String> r : server.requests) {
						if (path.equals(r.get("path")) && value.equals(r.get(key))) {
							return true;
						}
					}
				}
				return false;
			}
		};
	}

	private void loggedIn(final Game.Login listener) throws Exception {
		await("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listener.session != null;
			}
		});
	}

	@Test
	public void facebookOnTheLoginScreenLogsTheTypedUserInAndCancelLeavesTheScreen() throws Exception {
		PopSDKApi.sdkLogin(game, 1, login);
		LoginDialogActivity screen = open(LoginDialogActivity.class);
		click(screen, R.id.btn_login_fb);
		// Cancel leaves no session and keeps the login screen open.
		answer(screen, false, uid);
		assertNull(login.session);
		assertFalse(screen.isFinishing());
		NoDoubleClickUtil.initLastClickTime();
		click(screen, R.id.btn_login_fb);
		answer(screen, true, uid);
		loggedIn(login);
		// The server keys Facebook users as "12:" plus the typed id; the session carries that
		// user's game account, its token is stored as httpToken, and the login screen closes.
		assertEquals(server.byPlatformUser.get("12:" + uid).gameAccount, login.session.getGameAccount());
		assertEquals(login.session.getToken(), PreferenceUtil.getString(game, "httpToken"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theLoginCallbackBindsOnlyWhenNoLoginListenerIsGiven() throws Exception {
		// A new device, so that the guest account bound here is this test's own.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, uid);
		Game.loginGuest(game, login);
		final AccountSession[] bound = new AccountSession[1];
		BindListener bind = new BindListener() {
			@Override
			public void onBindFinished(AccountSession session) {
				bound[0] = session;
			}
		};
		// With no login listener, the answer leads to a /sdk/bind request for the typed uid, and
		// BindListener receives a session for the guest's game account.
		Facebook.login(game, 1, 1, null, bind);
		answer(game, true, uid);
		await("bind", requested("/sdk/bind", "uid", uid));
		await("bind listener", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bound[0] != null;
			}
		});
		assertEquals(login.session.getGameAccount(), bound[0].getGameAccount());
		Game.Login again = new Game.Login();
		// With a listener given, the second user's answer logs that listener in to the account the
		// server holds for that user.
		Facebook.login(game, 1, 0, again, bind);
		answer(game, true, uid + "-2");
		loggedIn(again);
		assertEquals(server.byPlatformUser.get("12:" + uid + "-2").gameAccount, again.session.getGameAccount());
	}

	@Test
	public void readAndPublishPermissionsExcludeEachOtherAndPublishNeedsOne() throws Exception {
		// The lists are static, so the checks start from a cleared state.
		Facebook.LoginButtonProperties.clearPermissions();
		Facebook.LoginButtonProperties.setReadPermissions(Arrays.asList("email"));
		try {
			// Publish permissions after read ones are refused with UnsupportedOperationException,
			// and read after publish is refused the same way below.
			Facebook.LoginButtonProperties.setPublishPermissions(Arrays.asList("publish_actions"));
			fail("publish after read");
		} catch (UnsupportedOperationException expected) {
		}
		Facebook.LoginButtonProperties.clearPermissions();
		try {
			// An empty publish list is refused with IllegalArgumentException.
			Facebook.LoginButtonProperties.setPublishPermissions(Collections.<String>emptyList());
			fail("empty publish permissions");
		} catch (IllegalArgumentException expected) {
		}
		Facebook.LoginButtonProperties.setPublishPermissions(Arrays.asList("publish_actions"));
		try {
			Facebook.LoginButtonProperties.setReadPermissions(Arrays.asList("email"));
			fail("read after publish");
		} catch (UnsupportedOperationException expected) {
		}
		Facebook.login(game, 1, 0, login, null);
		// The screen's message lists the publish permissions the login asked for; the screen is
		// then cancelled.
		assertTrue(answer(game, false, "").contains("publish permissions: [publish_actions]"));
		// Restores an empty read list so later tests log in without publish permissions.
		Facebook.LoginButtonProperties.clearPermissions();
		Facebook.LoginButtonProperties.setReadPermissions(Collections.<String>emptyList());
	}

	@Test
	public void aLinkShareIsOfferedUntilItsRewardIsClaimed() throws Exception {
		Game.loginGuest(game, login);
		PopSDKApi.intoTheLoginService(game, "1");
		// The share url arrives after intoTheLoginService, so the test waits until the preference
		// holds it.
		await("share url", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"".equals(PreferenceUtil.getString(game, "fbRelativeShareurl"));
			}
		});
		PopSDKApi.sdkOpenSDKSocail(game, 3);
		// The stored share link is shown and then cancelled, so no reward follows.
		assertTrue(answer(game, false, "").contains("https://game.example/share"));
		PopSDKApi.sdkFacebookShare(game, "https://game.example/event");
		// Sharing the given url with OK marks the reward claimed and sends a reward_claim request
		// of type share.
		assertTrue(answer(game, true, "come and play").contains("https://game.example/event"));
		await("share claimed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PreferenceUtil.getBoolean(game, "facebookShareSocailGet");
			}
		});
		assertTrue(requested("/sdk/reward_claim", "type", "share").call());
		PopSDKApi.sdkOpenSDKSocail(game, 3);
		// Once the reward is claimed, the same call opens no FacebookStandInActivity screen.
		assertNull(nextStandIn(game));
	}

	@Test
	public void aPhotoShareTellsTheGamesListenerOfSuccessAndOfCancel() throws Exception {
		// Records the listener's calls in order as text.
		final StringBuilder told = new StringBuilder();
		FacebookListener listener = new FacebookListener() {
			@Override
			public void onSuccess(String method) {
				told.append("ok:").append(method).append(' ');
			}

			@Override
			public void onFailed(String method, String error) {
				told.append("failed:").append(method).append(' ');
			}
		};
		// A 4 by 4 bitmap is enough for the screen to report one photo.
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		PopSDKApi.openFacebookSharePhoto(photo, listener);
		assertTrue(answer(game, true, "my castle").contains("1 photo"));
		PopSDKApi.openFacebookSharePhoto(photo, listener);
		answer(game, false, "");
		// A link share after the cancelled photo is no photo success.
		Facebook.fbShare(game, "https://game.example/event", listener);
		answer(game, true, "come and play");
		// Three answered screens give two listener calls: one success for sharephoto, then one
		// failure for share.
		assertEquals("ok:sharephoto failed:share ", told.toString());
	}
}
