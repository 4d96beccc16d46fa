/*
 * Checks that the game activity set up by Game.startAndInit hands its callbacks on to the SDK,
 * under Robolectric. It sets itself as the static instance, and SendMessage reaches UnityPlayer's
 * message list. A permission answer opens ConversationActivity, and an activity result finishes a
 * Facebook login. Destroying the activity removes the local push receiver. pushReceiverRegistered
 * looks for the LocalPushReceiver singleton among the application's registered receivers.
 */
package com.lorbevio.shadowofdiscord;

import static com.lorbevio.sdk.Game.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.FacebookStandInActivity;
import com.ljoy.chatbot.sdk.ConversationActivity;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.localPush.LocalPushReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The game activity: the start, handing its callbacks on to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	private boolean pushReceiverRegistered() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Receivers are compared by identity with the shared LocalPushReceiver instance.
			if (wrapper.broadcastReceiver == LocalPushReceiver.sharedInstance()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theGameActivityHandsItsCallbacksToTheSdk() throws Exception {
		UnitySDKNativeActivity game = Game.startAndInit("");
		assertSame(game, UnitySDKNativeActivity.instance);
		game.SendMessage("OnReady", "1");
		// Each entry in UnityPlayer.messages holds the method name at index 1.
		assertEquals("OnReady", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[1]);

		// A permission answer reaches RuntimeAuthority: storage granted opens the support chat.
		game.onRequestPermissionsResult(10000004, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(ConversationActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// An activity result reaches Facebook: a login typed on its screen logs the user in.
		final Game.Login login = new Game.Login();
		Facebook.login(game, 1, 0, login, null);
		Game.idle();
		// Facebook.login starts its screen for a result from the game activity, and idle lets that
		// start happen first.
		ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		Activity facebook = Robolectric.buildActivity(FacebookStandInActivity.class, request.intent).setup().get();
		LinearLayout form = (LinearLayout) ((android.view.ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("fb-4471");
		// The form's second-to-last child is the button that submits the typed id.
		form.getChildAt(form.getChildCount() - 2).performClick();
		shadowOf(game).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
		await("Facebook login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.session != null;
			}
		});

		// Destroying the game unregisters the local push receiver that sdkInit registered.
		assertTrue(pushReceiverRegistered());
		// The lifecycle is run in order (pause, stop, destroy), and the push receiver is gone only
		// after destroy.
		Game.controller.pause().stop().destroy();
		assertFalse(pushReceiverRegistered());
	}
}
