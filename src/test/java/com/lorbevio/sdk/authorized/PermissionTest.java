/*
 * Each test enters the game as a logged-in guest on server "7" with role "Hero". It then opens the
 * support conversation through PopSDKApi or RuntimeAuthority while storage or phone-state
 * permissions are granted, missing or refused. It checks the system requests, the PopAuthorized
 * prompt screens and the conversation text. Grants and refusals are made on the application's
 * shadow, standing for the user; returning from settings is played as pause, stop, restart and
 * resume. The next and prompt helpers take started intents off Robolectric's queue in order.
 */
package com.lorbevio.sdk.authorized;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ljoy.chatbot.sdk.ConversationActivity;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The support conversation behind the storage permission, and the permission prompts. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
	private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
	private UnitySDKNativeActivity game;
	private final Game.Login login = new Game.Login();

	@Before
	public void playerEntersTheGame() throws Exception {
		// An empty public key is passed to init.
		game = Game.startAndInit("");
		Game.loginGuest(game, login);
		// The server id "7" and role name "Hero" set here are what assertConversationForThePlayer
		// expects to find.
		PopSDKApi.intoTheLoginService(game, "7");
		PopSDKApi.sdkGetRoleInfo(game, "r-1", "Hero", null, 0);
		// Resets the 1000 ms double-click window so the first SDK call of each test is not dropped
		// right after login.
		NoDoubleClickUtil.initLastClickTime();
	}

	private void grant(String... permissions) {
		// Granted on the application, so a permission check through any context of the app sees
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	private void assertConversationForThePlayer() throws Exception {
		// Takes the first child of the content view of the next ConversationActivity as its text.
		String shown = ((TextView) ((android.view.ViewGroup) open(ConversationActivity.class)
				.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		// Name, game account and server id must appear on consecutive lines in that order.
		assertTrue(shown, shown.contains("user name: Hero\nuser id: " + login.session.getGameAccount() + "\nserver id: 7"));
	}

	/** The next started intent that matches, skipping others started before it. */
	private Intent next(final Predicate<Intent> match) throws Exception {
		// An array so the anonymous Callable can store the match.
		final Intent[] found = { null };
		await("a started screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each intent read is removed from the queue; non-matching ones are gone for good,
				// so a later call cannot find them.
				for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
					found[0] = match.test(i) ? i : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private <T extends Activity> ActivityController<T> prompt(final Class<T> type) throws Exception {
		Intent intent = next(new Predicate<Intent>() {
			@Override
			public boolean test(Intent i) {
				return i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
			}
		});
		// setup() runs create, start and resume with the intent, so the screen reads its extras as
		// when started.
		return Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void withStorageGrantedBothEntriesOpenTheConversationWithThePlayersIds() throws Exception {
		grant(READ, WRITE);
		// With both storage permissions granted, the conversation opens without any request.
		PopSDKApi.sdkOpenSDKKefu(game);
		assertConversationForThePlayer();
		// Through this entry with 2, an intermediate CustomServiceActivity finishes itself and
		// then the conversation opens.
		PopSDKApi.sdkOpenSDKSocail(game, 2);
		assertTrue(open(CustomServiceActivity.class).isFinishing());
		assertConversationForThePlayer();
	}

	@Test
	public void withoutStorageTheSystemIsAskedThenThePromptShowsAfterDontAskAgain() throws Exception {
		PopSDKApi.sdkOpenSDKKefu(game);
		PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		// Write is requested before read.
		assertArrayEquals(new String[] { WRITE, READ }, asked.requestedPermissions);
		grant(READ, WRITE);
		// Delivered through the game activity, which hands it to PopSDKApi as the system would.
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertConversationForThePlayer();

		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ, WRITE);
		PopSDKApi.sdkOpenSDKKefu(game); // both asked before and refused for good
		ActivityController<PopAuthorizedActivity> screen = prompt(PopAuthorizedActivity.class);
		// The message carries the name "Gems" given to sdkInit.
		assertEquals("Allow  Gems to access files on your device to continue",
				((TextView) screen.get().findViewById(R.id.authorized_landscape_textview1)).getText().toString());
		grant(READ, WRITE);
		// Clears the click window so the conversation opened on resume is not taken for a double
		// click.
		NoDoubleClickUtil.initLastClickTime();
		// Played as a return from settings; on resume the prompt rechecks and, now granted, opens
		// the conversation.
		screen.pause().stop().restart().resume();
		assertConversationForThePlayer();
	}

	@Test
	public void runtimeAuthorityAsksForWhatIsMissingAndPromptsWhenItMayNotAsk() throws Exception {
		grant(WRITE);
		// Only write is granted, so the check fails and asks for read alone, the one missing.
		assertFalse(RuntimeAuthority.OnAIhelp(game));
		assertArrayEquals(new String[] { READ }, shadowOf(game).getLastRequestedPermission().requestedPermissions);

		// With this preference at 1 the second refusal opens the portrait prompt instead of asking
		// again.
		PreferenceUtil.pubInt(game, "gamesensor", 1);
		assertFalse(RuntimeAuthority.OnAIhelp(game));
		ActivityController<PopAuthorizedPortraitActivity> portrait = prompt(PopAuthorizedPortraitActivity.class);
		assertEquals("Allow  Gems to access files on your device to continue",
				((TextView) portrait.get().findViewById(R.id.authorized_portrait_textview1)).getText().toString());
		grant(READ);
		portrait.pause().stop().restart().resume();
		assertConversationForThePlayer();

		// The phone-state check asks the system first.
		assertFalse(RuntimeAuthority.OnMOLPay(game));
		assertArrayEquals(new String[] { PHONE }, shadowOf(game).getLastRequestedPermission().requestedPermissions);
		assertFalse(RuntimeAuthority.OnMOLPay(game));
		// The second refusal finishes the game activity as well as showing the prompt.
		assertTrue(game.isFinishing());
		portrait = prompt(PopAuthorizedPortraitActivity.class);
		// The message gets the prompt's width, not room for a word or two.
		assertTrue(portrait.get().findViewById(R.id.authorized_portrait_textview1).getWidth() >= DensityUtil.dip2px(game, 250));
		grant(PHONE, READ);
		// With phone state now granted, the prompt closes itself on resume and both checks pass.
		portrait.pause().stop().restart().resume();
		assertTrue(portrait.get().isFinishing());
		assertTrue(RuntimeAuthority.OnMOLPay(game) && RuntimeAuthority.OnAIhelp(game));

		// A refused pair of storage permissions opens nothing.
		RuntimeAuthority.onRequestPermissionsResult(game, 10000003, new String[] { WRITE, READ },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		// Runs posted work, then drains every started intent to prove none opens the conversation.
		Game.idle();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			assertFalse(ConversationActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
		}
	}

	@Test
	public void thePromptCallsTheGameLocksClosingAndClosesOnceGranted() throws Exception {
		final int[] continued = { 0 };
		// Not closable, with a listener that counts continue presses.
		PopSDKApi.onOpenAuthorizedActivity(game, PHONE, false, "We need the phone state", new AuthorizedActivityListener() {
			@Override
			public void onContinue() {
				continued[0]++;
			}
		});
		ActivityController<PopAuthorizedActivity> screen = prompt(PopAuthorizedActivity.class);
		PopAuthorizedActivity shown = screen.get();
		assertEquals("We need the phone state",
				((TextView) shown.findViewById(R.id.authorized_landscape_textview1)).getText().toString());
		// The close button stays hidden when the prompt is not closable.
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.authorized_landscape_close).getVisibility());
		click(shown, R.id.authorized_landscape_continue);
		assertEquals(1, continued[0]);
		// Back is ignored while the permission is still missing.
		shown.onBackPressed();
		assertFalse(shown.isFinishing());
		grant(PHONE);
		// Once granted, resume closes the prompt.
		screen.pause().stop().restart().resume();
		assertTrue(shown.isFinishing());

		// Closable, with no listener.
		PopSDKApi.onOpenAuthorizedActivity(game, Manifest.permission.CAMERA, true, "Camera", null);
		shown = prompt(PopAuthorizedActivity.class).get();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.authorized_landscape_close).getVisibility());
		click(shown, R.id.authorized_landscape_continue);
		// Continue without a listener opens this package's app details settings page.
		assertEquals("package:com.lorbevio.sdk",
				next(new Predicate<Intent>() {
					@Override
					public boolean test(Intent i) {
						return Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction());
					}
				}).getDataString());
	}
}
