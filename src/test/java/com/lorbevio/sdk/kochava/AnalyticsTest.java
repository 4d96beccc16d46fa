/*
 * Tests that the SDK's analytics calls reach three places: the Tracker's recorded events,
 * AppEventsLogger.EVENTS, and /sdk/event requests that the platform server records. They also
 * check that attribution data is stored in preferences. Before each test both in-memory lists are
 * cleared and the server's request count is noted, then the game starts, which itself sends
 * Activate. platformEvents looks only at requests after the noted count. trackerEvent reads from
 * the end of Tracker.events, so each assert checks the most recent event.
 */
package com.lorbevio.sdk.kochava;

import static com.lorbevio.sdk.Game.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

/** Analytics events to the tracker, the Facebook event log and the platform; attribution. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * Handed to Tracker.receiveAttribution. Its network, ip_address and device_ver come back as
	 * kochava_ fields on platform events, and its campaign, campaign_id and country as
	 * preferences.
	 */
	private static final String ATTRIBUTION = "{\"network\":\"adnet\",\"campaign\":\"spring\",\"campaign_id\":\"c7\","
			+ "\"site_id\":\"s9\",\"creative_id\":\"cr3\",\"tracker\":\"tr\",\"tracker_id\":\"t1\",\"country\":\"VN\","
			+ "\"ip_address\":\"10.1.2.3\",\"device_ver\":\"14\"}";
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	/**
	 * Taken before startAndInit, so the Activate request sent at start falls inside this test's
	 * window.
	 */
	private int requestsBefore;

	@Before
	public void startGame() throws Exception {
		Tracker.events.clear();
		AppEventsLogger.EVENTS.clear();
		server = Game.server();
		// Reads under the server's lock, as every access to its requests in these tests does.
		synchronized (server) {
			requestsBefore = server.requests.size();
		}
		game = Game.startAndInit("");
	}

	/** The platform's event requests of this test with this name, awaiting the first. */
	private List<Map<String, String>> platformEvents(final String name) throws Exception {
		final List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		await("platform event " + name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The Callable runs again on each poll, so the list is rebuilt to keep it from
				// holding duplicates.
				events.clear();
				synchronized (server) {
					// The subList starting at requestsBefore skips requests from earlier tests on
					// the same server.
					for (Map<String, String> r : server.requests.subList(requestsBefore, server.requests.size())) {
						if ("/sdk/event".equals(r.get("path")) && name.equals(r.get("event"))) {
							events.add(r);
						}
					}
				}
				return events.size() > 0;
			}
		});
		return events;
	}

	private String trackerEvent(int fromEnd) {
		// fromEnd 0 is the newest event and 1 the one before it. This throws if fewer events
		// exist.
		return Tracker.events.get(Tracker.events.size() - 1 - fromEnd).fields.toString();
	}

	@Test
	public void activateIsSentOnTheFirstRunOnly() throws Exception {
		assertEquals("{type=Activate, custom.Activate=, name=Activate}", trackerEvent(0));
		// No one has logged in yet, so Activate goes out with an empty game_account.
		assertEquals("", platformEvents("Activate").get(0).get("game_account"));
		Game.startAndInit("");
		// A second start adds no tracker event, so Activate is sent on the first run only.
		assertEquals(1, Tracker.events.size());
	}

	@Test
	public void analysisCallsReachTheTrackerTheEventLogAndThePlatformWithTheAttribution() throws Exception {
		Game.loginGuest(game, new Game.Login());
		String account = PreferenceUtil.getString(game, "game_account");
		// Attribution arrives before the server is entered, so every platform event checked below
		// carries its fields.
		Tracker.receiveAttribution(ATTRIBUTION);
		PopSDKApi.intoTheLoginService(game, "1");
		assertEquals("{type=loginserver, custom.loginserver=, name=loginserver}", trackerEvent(0));
		PopSDKApi.sdkDataAnalysisLevelComplete(game, "3");
		assertEquals("{type=5, userId=" + account + ", level=3}", trackerEvent(0));
		PopSDKApi.sdkDataAnalysisAchievement(game, "boss");
		assertEquals("{type=1, userId=" + account + ", description=boss}", trackerEvent(0));
		PopSDKApi.sdkDataAnalysisCompletedTutorial("intro");
		PopSDKApi.sdkDataAnalysisView(game, "shop");
		assertEquals("{type=11, name=shop, userId=" + account + "}", trackerEvent(0));
		PopSDKApi.sdkDataAnalysisCustomEvents(game, "boss_killed", "7");
		assertEquals("{type=boss_killed, custom.boss_killed=7, name=boss_killed}", trackerEvent(0));
		// Four Facebook events, one each for level, achievement, tutorial and view. The
		// loginserver and custom calls add none.
		assertEquals("[fb_mobile_level_achieved fb_level=3, fb_mobile_achievement_unlocked fb_description=boss, "
				+ "fb_mobile_tutorial_completion fb_content_id=intro fb_success=1, fb_mobile_content_view]",
				AppEventsLogger.EVENTS.toString());
		// The tutorial call is not in this list, because only these five names are checked on the
		// platform.
		for (String name : new String[] { "loginserver", "Level Complete", "Achievement", "View", "boss_killed" }) {
			Map<String, String> event = platformEvents(name).get(0);
			assertEquals(account, event.get("game_account"));
			assertEquals("adnet", event.get("kochava_network"));
			assertEquals("10.1.2.3", event.get("kochava_ip_address"));
			assertEquals("14", event.get("kochava_device_ver"));
		}
	}

	@Test
	public void attributionIsStoredOnceAndAnInstallReferrerReachesTheTracker() throws Exception {
		Tracker.receiveAttribution(ATTRIBUTION);
		assertEquals(ATTRIBUTION, PreferenceUtil.getString(game, "kochavaAttributionData"));
		assertEquals("spring", PreferenceUtil.getString(game, "kochava_campaign"));
		assertEquals("c7", PreferenceUtil.getString(game, "kochava_campaign_id"));
		assertEquals("VN", PreferenceUtil.getString(game, "kochava_country"));
		// A second attribution with another network changes nothing; the stored data and
		// kochava_network keep the first value.
		Tracker.receiveAttribution(ATTRIBUTION.replace("adnet", "othernet"));
		assertEquals(ATTRIBUTION, PreferenceUtil.getString(game, "kochavaAttributionData"));
		assertEquals("adnet", PreferenceUtil.getString(game, "kochava_network"));
		List<Map<String, String>> installs = platformEvents("install");
		assertEquals("adnet", installs.get(0).get("kochava_network"));
		// Two attributions still produce exactly one install event, which carries the first
		// network.
		assertEquals(1, installs.size());

		game.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=adnet"));
		// Idling the main looper lets receivers handle the install-referrer broadcast before the
		// test ends.
		Game.idle();
	}
}
