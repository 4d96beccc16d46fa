/*
 * Robolectric tests that drive the SDK's reward features for a newly logged-in player. They cover
 * the activity config stored on entering a game server, the reward checks that reporting a role
 * sets off, and the claims made from the integrated menu, five-star comment, video and Facebook
 * screens. Each test first calls enter, which logs in a unique role and waits for the config. It
 * then calls SDK entry points and waits on the shared heard list, which the listener fills with
 * callback strings. Helpers find started activities, answer the Facebook form, and byte-compare
 * loaded pictures with the files under the stubs static directory. expect removes what it matched,
 * so each later wait sees only new callbacks.
 */
package com.lorbevio.sdk.integratedinterface;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.awaitToast;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.FacebookStandInActivity;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.facebook.activity.FacebookInviteActivity;
import com.lorbevio.sdk.facebook.activity.FacebookLikeActivity;
import com.lorbevio.sdk.facebook.activity.FacebookShareActivity;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.poppacelogin.ChangeAccountListener;
import com.lorbevio.sdk.poppacelogin.LoginDialogActivity;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.video.HttpProxyCacheServerSingleInstance;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The activity config, reward checks and claims, the menu, five-star, video and Facebook pages. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
	/**
	 * Set by enter through Game.startAndInit and null before it, so every helper that touches
	 * preferences or the SDK needs enter to run first.
	 */
	private UnitySDKNativeActivity game;
	private final String role = "role" + System.nanoTime();
	/** What the game's reward listener heard: "ok:type" or "fail:type:why". */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Passed to the SDK's reward calls. It only appends to heard, so the list keeps callbacks in
	 * arrival order, and checks can require both type and order.
	 */
	private final PopIntergratedListener listener = new PopIntergratedListener() {
		public void onSuccess(String type) {
			heard.add("ok:" + type);
		}

		public void onFailed(String type, String error) {
			heard.add("fail:" + type + ":" + error);
		}
	};

	/** A new player logs in and enters the game server; its config is stored. */
	private void enter(String serverId) throws Exception {
		game = Game.startAndInit("");
		final Game.Login login = new Game.Login();
		// The Game.Login passed here receives the session, and the wait below watches for that
		// session to appear.
		PopApi.sharedInstance().loginPlat(game, role + "@example.com", "secret1", 2, 0, login, null);
		await("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.session != null;
			}
		});
		// The wait below stops once videoNum reads nonzero. That is taken as the sign that the
		// server's config has reached the preferences, which the tests read straight after.
		PopSDKApi.intoTheLoginService(game, serverId);
		await("config", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PreferenceUtil.getInt(game, "videoNum") != 0;
			}
		});
	}

	/**
	 * Waits until heard holds this exact string, then removes it. A second expect of the same
	 * string therefore needs a second callback.
	 */
	private void expect(final String entry) throws Exception {
		await(entry, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.contains(entry);
			}
		});
		// List.remove(Object) drops only the first equal entry, so a duplicate callback stays for
		// the next check.
		heard.remove(entry);
	}

	/** Waits for the next started activity of this type, skipping others started before it. */
	private Intent started(final Class<?> type) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent that this method
		// returns.
		final Intent[] found = { null };
		await(type.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// On each poll this drains the application's queue of started activities until one
				// matches. Intents of other types are consumed and lost. The loop stops as soon as
				// found is set, so intents queued after the match stay for later calls.
				for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
					// An intent with no component, such as a bare URL view, compares its class
					// name as null and never matches.
					found[0] = type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()) ? i : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The person types into the Facebook stand-in that caller opened and presses OK. */
	private void answerFacebook(Activity caller, String typed) {
		// Takes caller's next startActivityForResult, so caller must already have asked for the
		// Facebook screen, or request is null.
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		Activity facebook = Robolectric.buildActivity(FacebookStandInActivity.class, request.intent).setup().get();
		// The form is the content view's first child. Child 1 is the text field and the
		// second-to-last child is the OK button, as the indexes below use.
		LinearLayout form = (LinearLayout) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(typed);
		form.getChildAt(form.getChildCount() - 2).performClick();
		// Feeds the result code and data back to caller as if the Facebook screen had returned, so
		// caller's onActivityResult handling runs.
		shadowOf(caller).receiveResult(request.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
	}

	/** The stand-in server's file that the config names, as static/name. */
	private static String served(String name) {
		// A path relative to the working directory, e.g. served("like.png") gives
		// stubs/platformserver/static/like.png.
		return "stubs/platformserver/static/" + name;
	}

	/** Waits until the screen shows its loaded picture, then checks it is the server's file. */
	private void awaitServerPicture(Activity screen, int id, String name) throws Exception {
		final ImageView view = (ImageView) screen.findViewById(id);
		await(name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A RoundedDrawable appears only after the image loader has displayed a bitmap
				// through RoundedBitmapDisplayer, so a placeholder does not end the wait.
				return view.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		});
		// Finds the disk-cache file the loader wrote for the config URL. The prefix matches the
		// URLs the config test expects, such as the one stored as inviteLogo.
		File cached = DiskCacheUtils.findInCache("https://api.gamepay.example/static/" + name, ImageLoader.getInstance().getDiskCache());
		assertArrayEquals(Files.readAllBytes(Paths.get(served(name))), Files.readAllBytes(cached.toPath()));
	}

	/**
	 * Opens the integrated menu at the given VIP level. With no change listener it uses
	 * sdkShowInterface; otherwise it uses sdkShowInterface2, which sends switch-account clicks to
	 * change.
	 */
	private PopIntegratedInterfaceActivity menu(int roleVIP, ChangeAccountListener change) throws Exception {
		// Resets the double-click guard so that a click on a menu opened right after an earlier
		// click is not dropped.
		NoDoubleClickUtil.initLastClickTime();
		if (change == null) {
			PopSDKApi.sdkShowInterface(game, roleVIP, "cp-" + role, new Game.Login());
		} else {
			PopSDKApi.sdkShowInterface2(game, roleVIP, "cp-" + role, change);
		}
		return open(PopIntegratedInterfaceActivity.class);
	}

	@Test
	public void enteringAGameServerStoresItsActivityConfig() throws Exception {
		enter("1");
		assertEquals("https://www.facebook.example/lorbevio.game", PreferenceUtil.getString(game, "likeURL"));
		assertEquals("https://game.example/share", PreferenceUtil.getString(game, "fbRelativeShareurl"));
		assertEquals("https://api.gamepay.example/static/invite.png", PreferenceUtil.getString(game, "inviteLogo"));
		assertEquals("https://api.gamepay.example/static/comment.png", PreferenceUtil.getString(game, "fiveStartCommentResource"));
		// Only the presence of video2.mp4 in the stored video list is checked, not its format.
		assertTrue(PreferenceUtil.getString(game, "videoAll").contains("video2.mp4"));
		assertEquals(1, PreferenceUtil.getInt(game, "videoNum"));
		assertTrue(PreferenceUtil.getBoolean(game, "videoShow"));
	}

	@Test
	public void reportingAVipRoleChecksEachPendingRewardInItsOwnThreeSecondSlot() throws Exception {
		enter("1");
		// Claims the video reward twice before the role report. After the two claims the stored
		// videoNum reads -1, down from the config's 1.
		PopApi.sharedInstance().facebookSocailSuccess(game, "video", listener);
		expect("ok:video");
		PopApi.sharedInstance().facebookSocailSuccess(game, "video", listener);
		expect("ok:video");
		assertEquals(-1, PreferenceUtil.getInt(game, "videoNum"));
		// Reporting the role with last argument 1 starts one check per pending reward. The loop
		// expects exactly one callback in each slot, in the order dgift, comment, video, like,
		// share, invite.
		PopSDKApi.sdkGetRoleInfo(game, role, "Hero", listener, 1);
		for (String type : new String[] { "dgift", "comment", "video", "like", "share", "invite" }) {
			await(type, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !heard.isEmpty();
				}
			});
			// The slot must hold exactly this single entry, so an extra callback or one of another
			// type fails here.
			assertEquals(Arrays.asList("ok:" + type), heard);
			heard.clear();
			// Moves the main looper's clock 3 seconds so the next delayed check runs and its
			// callback can arrive.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		// The dgift callback alone leaves lorbevioPayGet false. In PayChannelTest it turns true
		// only after the daily gift button is clicked.
		assertFalse(PreferenceUtil.getBoolean(game, "lorbevioPayGet"));
	}

	@Test
	public void theMenuShowsRewardsToVipRolesAndOpensEachEntry() throws Exception {
		enter("1");
		PopIntegratedInterfaceActivity menu = menu(0, null);
		// At VIP level 0 the rewards layout is hidden, but the entries tested here still work.
		assertEquals(View.GONE, menu.findViewById(R.id.pop_sdk_integrated_interface_relativeLayout).getVisibility());
		click(menu, R.id.pop_sdk_integrated_interface_switchacc);
		// With no change listener, switch account opens LoginDialogActivity.
		started(LoginDialogActivity.class);
		// A new menu is opened before each entry click, at VIP 1, where the rewards and video
		// layouts show.
		menu = menu(1, null);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_sdk_integrated_interface_relativeLayout).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.pop_sdk_integrated_interface_video_relativeLayout).getVisibility());
		click(menu, R.id.pop_sdk_integrated_interface_discounts);
		started(PaySelectOtherMehodActivity.class);
		click(menu(1, null), R.id.pop_sdk_integrated_interface_service);
		started(CustomServiceActivity.class);
		click(menu(1, null), R.id.pop_sdk_integrated_interface_facebook);
		started(FacebookTabActivity.class);
		final boolean[] changed = { false };
		// With a listener given, the switch-account click calls its onClick, and the flag array
		// records that call.
		click(menu(1, new ChangeAccountListener() {
			@Override
			public void onClick() {
				changed[0] = true;
			}
		}), R.id.pop_sdk_integrated_interface_switchacc);
		assertTrue(changed[0]);
	}

	@Test
	public void theFiveStarCommentIsClaimedOnce() throws Exception {
		enter("1");
		PopSDKApi.sdkGetRoleInfo(game, role, "Hero", listener, 0);
		// The role report with argument 0 also sends ok:comment. It is drained here so that the
		// next ok:comment comes from the screen's own claim.
		expect("ok:comment");
		PopSDKApi.fiveStarShow(game);
		PopFiveStartCommentActivity comment = open(PopFiveStartCommentActivity.class);
		awaitServerPicture(comment, R.id.pop_fivestart_commtent_imageview, "comment.png");
		click(comment, R.id.pop_fivestart_commtent_imageview);
		// Tapping the picture opens the stored fiveStartCommentURL as a view intent.
		assertEquals(PreferenceUtil.getString(game, "fiveStartCommentURL"),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		expect("ok:comment");
		assertTrue(PreferenceUtil.getBoolean(game, "poppacefiveStartGet"));
		// A second show after the claim must open nothing. Every intent started since then must
		// have no component, and the assert message names any class that was started.
		PopSDKApi.fiveStarShow(game);
		Game.idle();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			assertNull(i.getComponent() == null ? null : i.getComponent().getShortClassName(), i.getComponent());
		}
	}

	@Test
	public void theVideoPlaysThroughTheLocalCacheAndIsClaimedOnClose() throws Exception {
		enter("1");
		PopSDKApi.sdkGetRoleInfo(game, role, "Hero", listener, 0);
		expect("ok:comment");
		PopSDKApi.sdkVideoShow(game);
		PopVideoRewardInterfaceActivity prompt = open(PopVideoRewardInterfaceActivity.class);
		assertEquals("Watch the trailer for 20 gems", ((TextView) prompt.findViewById(R.id.pop_video_textview)).getText().toString());
		click(prompt, R.id.pop_video_yes_btn);
		PopVideoShowInterfaceActivity player = open(PopVideoShowInterfaceActivity.class);
		String path = shadowOf((VideoView) player.findViewById(R.id.videoview_view)).getVideoPath();
		// The player gets the local cache proxy's URL for video1.mp4, not the remote URL, so
		// playback goes through the cache.
		assertEquals(HttpProxyCacheServerSingleInstance.getProxy(game).getProxyUrl("https://api.gamepay.example/static/video1.mp4"), path);
		InputStream played = new URL(path).openStream();
		// Reading the proxy URL must return exactly the bytes of the served file.
		assertArrayEquals(Files.readAllBytes(Paths.get(served("video1.mp4"))), played.readAllBytes());
		played.close();
		// The loading dialog is captured before close, because closing the player must dismiss it.
		Dialog loading = ShadowDialog.getLatestDialog();
		click(player, R.id.video_iv_close);
		assertFalse(loading.isShowing());
		expect("ok:video");
		assertEquals(2, PreferenceUtil.getInt(game, "videoNum"));
		// The listener is null here, yet ok:video still reaches heard. In this test listener was
		// handed only to sdkGetRoleInfo, so the callback goes to that listener.
		PopApi.sharedInstance().facebookSocailSuccess(game, "video", null);
		expect("ok:video");
		// After this second claim, the menu's video entry shows the daily-limit toast instead of
		// playing.
		click(menu(1, null), R.id.pop_sdk_integrated_interface_video);
		awaitToast("The free rewards have reached the limits today. Please watch the video tomorrow");
	}

	@Test
	public void theFacebookPageShowsATabPerPageAndEachRewardIsClaimedOnce() throws Exception {
		enter("1");
		PopSDKApi.sdkGetRoleInfo(game, role, "Hero", listener, 0);
		expect("ok:comment");
		PopSDKApi.sdkOpenSDKSocail(game, 1);
		TabHost tabs = (TabHost) open(FacebookTabActivity.class).findViewById(android.R.id.tabhost);
		// The tag tab03 carries the Invite label and an intent for FacebookInviteActivity.
		assertEquals("Invite", shadowOf(shadowOf(tabs).getSpecByTag("tab03")).getIndicatorLabel());
		assertEquals(FacebookInviteActivity.class.getName(),
				shadowOf(shadowOf(tabs).getSpecByTag("tab03")).getContentAsIntent().getComponent().getClassName());
		// Each tab's activity is built directly rather than through the TabHost, so each can be
		// clicked and checked alone.
		FacebookLikeActivity like = Robolectric.buildActivity(FacebookLikeActivity.class).setup().get();
		awaitServerPicture(like, R.id.like_share_invite_layout_imageview, "like.png");
		click(like, R.id.like_claim);
		expect("ok:like");
		// Claiming the like reward also opens the likeURL stored from the config.
		assertEquals("https://www.facebook.example/lorbevio.game", shadowOf(like).getNextStartedActivity().getDataString());
		click(like, R.id.like_claim);
		// A second like claim must add nothing. The sleep and the idle give a late callback time
		// to arrive before heard is checked as empty.
		Thread.sleep(300);
		Game.idle();
		assertEquals(Arrays.asList(), heard);
		FacebookShareActivity share = Robolectric.buildActivity(FacebookShareActivity.class).setup().get();
		awaitServerPicture(share, R.id.like_share_invite_layout_imageview, "share.png");
		click(share, R.id.facebook_invite_share_button);
		// The share button opens the Facebook form. Sending text through it gives ok:share.
		answerFacebook(share, "come play");
		expect("ok:share");
		FacebookInviteActivity invite = Robolectric.buildActivity(FacebookInviteActivity.class).setup().get();
		awaitServerPicture(invite, R.id.like_share_invite_layout_imageview, "invite.png");
		click(invite, R.id.facebook_invite_share_button);
		// The typed text is a comma-separated pair of invitees.
		answerFacebook(invite, "ann,bob");
		expect("ok:invite");
		assertTrue(PreferenceUtil.getBoolean(game, "facebookShareSocailGet"));
		assertTrue(PreferenceUtil.getBoolean(game, "facebookInviteSocailGet"));
	}

	@Test
	public void withoutActivityConfigTheGameGetsTheCallbacksInstead() throws Exception {
		enter("2");
		// Server 2 is entered here. The role report adds nothing to heard, and fiveStarShow at
		// once gives only fail:comment:closed, which is checked without waiting.
		PopSDKApi.sdkGetRoleInfo(game, role, "Hero", listener, 0);
		PopSDKApi.fiveStarShow(game);
		assertEquals(Arrays.asList("fail:comment:closed"), heard);
		heard.clear();
		PopSDKApi.sdkOpenSDKSocail(game, 1);
		// The Facebook tab screen finishes at once, shows the network error toast for code 5, and
		// sends one closed failure each for like, share and invite, in that order.
		assertTrue(open(FacebookTabActivity.class).isFinishing());
		awaitToast(FontAndLangSetUtil.errorNetWork(game, 5, true));
		assertEquals(Arrays.asList("fail:like:closed", "fail:share:closed", "fail:invite:closed"), heard);
	}
}
