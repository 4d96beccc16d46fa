/*
 * Tests the periodic local push alarm that a role report schedules. Before each test the game
 * starts, a guest logs in and server 1 is entered. Tests then report a role and use the
 * Robolectric AlarmManager shadow to inspect and fire the alarm. inBackground sets the importance
 * of the single running process, which the alarm's handling reads as foreground or background.
 * tick fires the first scheduled alarm and idles the looper so its work finishes.
 */
package com.lorbevio.sdk.localPush;

import static com.lorbevio.sdk.Game.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import platformserver.PlatformServer;

/** The role report pulls the local push alarm; its ticks ping the platform or stop the alarm. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	/**
	 * Kept so tests can read the session's game account and its original token.
	 */
	private final Game.Login login = new Game.Login();

	@Before
	public void startAndLogIn() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
		Game.loginGuest(game, login);
		PopSDKApi.intoTheLoginService(game, "1");
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	private void inBackground(boolean background) {
		// The single running process is named after the package, so the app's own state is what
		// the alarm handling sees.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1,
				new String[] { game.getPackageName() });
		// IMPORTANCE_CACHED stands for background and IMPORTANCE_FOREGROUND for foreground.
		process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	private void tick() {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		// Fires the first scheduled alarm. This throws if none is scheduled, so call it only while
		// the alarm is active.
		alarms().fireAlarm(scheduled.get(0));
		Game.idle();
	}

	@Test
	public void theRoleReportPullsTheAlarmWhoseBroadcastPingsTheServerAndRefreshesTheToken() throws Exception {
		Tracker.events.clear();
		AppEventsLogger.EVENTS.clear();
		PopSDKApi.sdkGetRoleInfo(game, "r-77", "Hero", null, 0);
		// The role report records a registration event of type 8 with the guest's account,
		// followed by a login event.
		assertEquals("{type=8, name=Hero, userId=" + login.session.getGameAccount() + ", registrationMethod=login}",
				Tracker.events.get(0).fields.toString());
		assertEquals("login", Tracker.events.get(1).fields.get("type"));
		assertEquals("[fb_mobile_complete_registration fb_registration_method=createcharacter]", AppEventsLogger.EVENTS.toString());
		Game.idle(); // the alarm's first broadcast, sent at once
		// The repeat interval is 600000 ms, which is 10 minutes.
		assertEquals(600000, alarms().getScheduledAlarms().get(0).interval);
		// Waits for an /sdk/online request for server 1, and for the stored httpToken to differ
		// from the login session's token.
		await("online ping and new token", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				boolean pinged = false;
				synchronized (server) {
					for (Map<String, String> r : server.requests) {
						pinged |= "/sdk/online".equals(r.get("path")) && "1".equals(r.get("server_id"));
					}
				}
				return pinged && !login.session.getToken().equals(PreferenceUtil.getString(game, "httpToken"));
			}
		});
		synchronized (server) {
			// The server knows the refreshed token, so later requests made with it can be
			// authenticated.
			assertTrue(server.byToken.containsKey(PreferenceUtil.getString(game, "httpToken")));
		}
	}

	@Test
	public void theAlarmStopsOnTheSecondBackgroundTickInARow() throws Exception {
		inBackground(true);
		// The role is reported while the app is in the background, and the alarm is still
		// scheduled.
		PopSDKApi.sdkGetRoleInfo(game, "r-77", "Hero", null, 0);
		Game.idle();
		assertEquals(1, alarms().getScheduledAlarms().size());
		inBackground(false);
		// A foreground tick keeps the alarm. The background ticks after it are counted from here,
		// so the first one still keeps it.
		tick();
		inBackground(true);
		tick();
		assertEquals(1, alarms().getScheduledAlarms().size());
		tick();
		// The second background tick in a row cancels the alarm, leaving none scheduled.
		assertEquals(0, alarms().getScheduledAlarms().size());
	}
}
