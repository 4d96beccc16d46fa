/*
 * Tests sdkGooglePay against a billing service bound from BillingStandInService and its buy
 * screen, BillingStandInBuyActivity. The game is initialised with the Base64 public half of a
 * fresh RSA key, and paid purchases are signed with whatever private key setPaidSigner was given.
 * The game's own private key gives a paid purchase, another key's gives a bad signature, and none
 * gives an unpaid one. Results are read from the PlatformServer: orderOf maps the game's cp order
 * id to the server's order id, and report finds the pay_report for that order. The teardown clears
 * the static signer.
 */
package com.lorbevio.sdk.google;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.widget.AdapterView;

import com.android.vending.billing.BillingStandInBuyActivity;
import com.android.vending.billing.BillingStandInService;
import com.facebook.appevents.AppEventsLogger;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.poppacelogin.NoticeBindActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import platformserver.PlatformServer;

/** Google Play purchase (job 16): sdkGooglePay through the billing helper and the store's stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {
	/**
	 * A fresh 1024-bit RSA pair per test instance; its public half goes to the game, and its
	 * private half may sign purchases.
	 */
	private final KeyPair key = newKey();
	private UnitySDKNativeActivity game;
	private PlatformServer server;

	private static KeyPair newKey() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (Exception e) {
			// The checked exception is wrapped so the method can initialise a field.
			throw new IllegalStateException(e);
		}
	}

	@After
	public void unpaid() {
		BillingStandInService.setPaidSigner(null);
	}

	/** As on a phone with the store, its billing service is there to bind; then the game starts and a guest logs in. */
	private void start(boolean withStore) throws Exception {
		if (withStore) {
			Application app = RuntimeEnvironment.getApplication();
			// bindService with this action and package now connects to BillingStandInService's
			// binder, and without it the billing setup has nothing to bind.
			Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BillingStandInService.class),
					Robolectric.setupService(BillingStandInService.class).onBind(bind));
		}
		// The public key goes in as one unwrapped Base64 line.
		game = Game.startAndInit(Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
		server = Game.server();
		final Game.Login guest = new Game.Login();
		Game.loginGuest(game, guest);
	}

	/** The person answers the store's buy screen; its result comes back to the game activity. */
	private void buy(String cpOrderId) throws Exception {
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkGooglePay(game, cpOrderId, "gem_60", "0.99");
		answer(game);
	}

	private void answer(Activity payer) throws Exception {
		final ShadowActivity shadow = shadowOf(payer);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Each poll consumes one started request, so intents for other activities are dropped
		// until the buy screen's intent turns up.
		await("the buy screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadow.getNextStartedActivityForResult();
				return started[0] != null && started[0].intent.getComponent() != null
						&& BillingStandInBuyActivity.class.getName().equals(started[0].intent.getComponent().getClassName());
			}
		});
		// Only create is run, and the result is read at once, so the buy screen has set it by
		// then.
		Activity screen = Robolectric.buildActivity(BillingStandInBuyActivity.class, started[0].intent).create().get();
		shadow.receiveResult(started[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/**
	 * Returns null when the cp id has no order yet or when no pay_report carries that order's id.
	 */
	private Map<String, String> report(String cpOrderId) {
		synchronized (server) {
			for (Map<String, String> r : server.requests) {
				if ("/sdk/pay_report".equals(r.get("path")) && r.get("order_id").equals(orderOf(cpOrderId))) {
					return r;
				}
			}
		}
		return null;
	}

	/** Logged at once when a purchase is consumed, before its report goes out. */
	private boolean paidEvent(String cpOrderId) {
		return AppEventsLogger.EVENTS.contains("fb_mobile_initiated_checkout fb_content_id=gem_60 fb_content_type=gem_60 fb_currency=USD fb_num_items="
				+ orderOf(cpOrderId) + " fb_payment_info_available=1");
	}

	/**
	 * Scans the server's orders under its monitor for the entry whose cp_order_id matches, and
	 * returns null if there is none.
	 */
	private String orderOf(String cpOrderId) {
		synchronized (server) {
			for (Map.Entry<String, Map<String, String>> e : server.orders.entrySet()) {
				if (cpOrderId.equals(e.getValue().get("cp_order_id"))) {
					return e.getKey();
				}
			}
		}
		return null;
	}

	@Test
	public void unpaidAnswerEndsAsAFailedPurchaseWithNothingReported() throws Exception {
		start(true);
		String cp = "g-unpaid-" + System.nanoTime();
		buy(cp);
		// The server created an order with the PO9- prefix even though nothing was paid.
		assertTrue(orderOf(cp).startsWith("PO9-"));
		assertFalse(paidEvent(cp));
		assertNull(report(cp));
		// The helper has no purchase still running after the failed one.
		assertFalse(GooglePayApi.getIabHelper().ismAsyncInProgress());
	}

	@Test
	public void paidPurchaseIsConsumedReportedWithItsOrderAndTheUnboundAccountAskedToBind() throws Exception {
		start(true);
		BillingStandInService.setPaidSigner(key.getPrivate());
		final String cp = "g-paid-" + System.nanoTime();
		buy(cp);
		await("the report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return report(cp) != null;
			}
		});
		// The server order id travels as the purchase's developer payload and comes back in the
		// report's extra.
		assertTrue(report(cp).get("extra").contains("\"developerPayload\":\"" + orderOf(cp) + "\""));
		assertTrue(server.orders.get(orderOf(cp)).containsKey("paid") && paidEvent(cp));
		// The guest account is then sent to the bind notice screen.
		Game.open(NoticeBindActivity.class);
	}

	@Test
	public void paidPurchaseFromTheChannelListIsReported() throws Exception {
		start(true);
		BillingStandInService.setPaidSigner(key.getPrivate());
		final String cp = "g-list-" + System.nanoTime();
		PopSDKApi.sdkShowPropPay(game, cp, "gem_60", "0.99", "60 gems", "", "0");
		Activity channels = Game.open(PaySelectOtherMehodActivity.class);
		AdapterView<?> list = (AdapterView<?>) channels.findViewById(R.id.pop_sel_other_pay_listView);
		// Row 0 of the channel list starts the Google Play purchase, so the buy screen is started
		// by the channel activity rather than the game.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		answer(channels);
		await("the report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return report(cp) != null;
			}
		});
	}

	@Test
	public void purchaseWithABadSignatureIsRefused() throws Exception {
		start(true);
		// A key the game does not know signs the purchase, so it is refused.
		BillingStandInService.setPaidSigner(newKey().getPrivate());
		String cp = "g-forged-" + System.nanoTime();
		buy(cp);
		assertFalse(paidEvent(cp));
		// The order exists, but no report was sent.
		assertTrue(orderOf(cp) != null && report(cp) == null);
	}

	@Test
	public void withoutTheStoreSetupFailsAndPayingShowsTheToast() throws Exception {
		// No billing service is registered, so setup fails and the pay call shows the toast.
		start(false);
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkGooglePay(game, "g-nostore-" + System.nanoTime(), "gem_60", "0.99");
		Game.awaitToast("Google Play failed to initialize and is currently unable to pay. Please make sure your region supports Google Play payments or restart the game.");
	}
}
