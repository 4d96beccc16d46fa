/*
 * Drives the PayPal and MOL purchase flows under Robolectric and checks what reaches the
 * in-process PlatformServer and the logged app events. Before each test the game starts and logs
 * in as a guest, the recorded events are cleared, and the click timer is reset. payPal takes the
 * activity the game started for a result, builds it from that intent, reads its first text view,
 * clicks its second child and hands the result back to the game. orderId finds this test's order
 * by its cp_order_id, and reported looks for a /sdk/pay_report request for that order. Both read
 * the server under its lock.
 */
package com.lorbevio.sdk.payinterface;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.idle;
import static com.lorbevio.sdk.Game.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.poppacelogin.NoticeBindActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;
import com.mol.payment.MOLPaymentActivity;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import platformserver.PlatformServer;

/** PayPal (job 17) and MOL (job 18) purchases, from the game's calls through the stand-ins' screens. */
@RunWith(RobolectricTestRunner.class)
public class PayPalAndMolPurchaseTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	/**
	 * Built from nanoTime so each test instance has its own cp order id, which is how orderId
	 * picks this test's order out of the shared server's orders.
	 */
	private final String cp = "cp-" + System.nanoTime();

	@Before
	public void startAndLogInAsGuest() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
		final Game.Login guest = new Game.Login();
		Game.loginGuest(game, guest);
		// The event list is cleared after the guest login, so assertions only see events raised by
		// the payment itself.
		AppEventsLogger.EVENTS.clear();
		NoDoubleClickUtil.initLastClickTime();
	}

	@After
	public void unpaid() {
		// testApprovedId is static and the paid test sets it, so it is cleared here to give later
		// tests the unpaid answer again.
		PaymentActivity.testApprovedId = null;
	}

	private void payInit() {
		// Supplies the PayPal sandbox and live client ids and the MOL key and app, and leaves the
		// remaining settings blank; the no-client-id test skips this call.
		PopSDKApi.sdkPayInit(game, "paypal-sandbox-client", "paypal-live-client", "mol-key", "mol-app", "", "", "", "", "", "", "",
				"", "", "");
	}

	/** sdkPayPalPay, then the PayPal screen's text and its answer, which comes back to the game activity. */
	private String payPal() throws Exception {
		PopSDKApi.sdkPayPalPay(game, cp, "gem_60", "0.99", "60 gems");
		final ShadowActivity shadow = shadowOf(game);
		final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// Each call to getNextStartedActivityForResult consumes one entry, so started activities
		// with no component are dropped until one with an explicit component appears.
		await("the PayPal screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadow.getNextStartedActivityForResult();
				return started[0] != null && started[0].intent.getComponent() != null;
			}
		});
		Activity screen = Robolectric.buildActivity(PaymentActivity.class, started[0].intent).setup().get();
		String text = "";
		// If the PayPal screen finishes during setup, as it does without a client id, nothing is
		// read or clicked and the text stays "".
		if (!screen.isFinishing()) {
			// The screen's root view holds the order text as child 0 and the answer button as
			// child 1.
			ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			text = ((TextView) layout.getChildAt(0)).getText().toString();
			layout.getChildAt(1).performClick();
		}
		// The screen's result code and intent reach the game even when the screen finished at
		// once, and idle lets the posted work run.
		shadow.receiveResult(started[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
		return text;
	}

	private String orderId() {
		// Every read of the server's maps happens under the server's lock.
		synchronized (server) {
			for (Map.Entry<String, Map<String, String>> e : server.orders.entrySet()) {
				if (cp.equals(e.getValue().get("cp_order_id"))) {
					return e.getKey();
				}
			}
		}
		return null;
	}

	private boolean reported() {
		synchronized (server) {
			for (Map<String, String> r : server.requests) {
				// orderId() is called again for each request; the lock is re-entrant, so taking it
				// twice is fine.
				if ("/sdk/pay_report".equals(r.get("path")) && r.get("order_id").equals(orderId())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void payPalShowsTheOrderAndItsUnpaidAnswerClosesTheFlowWithTheCancelEvents() throws Exception {
		payInit();
		String text = payPal();
		// The text holds the amount, the currency and the item description on a second line, for
		// example "0.99 USD\n60 gems".
		assertTrue(text, text.contains("0.99 USD\n60 gems"));
		assertTrue(orderId().startsWith("PO2-"));
		// The unpaid answer is logged as add_payment_info with fb_success=0, and the game activity
		// is left finishing.
		assertTrue(AppEventsLogger.EVENTS.contains("fb_mobile_add_payment_info fb_success=0"));
		assertTrue(game.isFinishing());
		assertFalse(reported());
	}

	@Test
	public void payPalPaidIsReportedWithItsIdAndAnUnboundAccountIsAskedToBind() throws Exception {
		payInit();
		PaymentActivity.testApprovedId = "PAY-" + cp;
		payPal();
		await("the report", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reported();
			}
		});
		// The order's "paid" field holds the id the PayPal screen returned, the one set in
		// testApprovedId.
		assertEquals("PAY-" + cp, server.orders.get(orderId()).get("paid"));
		open(NoticeBindActivity.class);
	}

	@Test
	public void payPalWithoutAClientIdFailsWithTheToast() throws Exception {
		// Without payInit the screen gives no text, the toast comes from the failed request, and
		// no report is sent.
		assertEquals("", payPal());
		Game.awaitToast("request fail!");
		assertFalse(reported());
	}

	/** The MOL screen's text; leaving it answers MolPay, which goes back to the blank screen. */
	private String mol() throws Exception {
		// Reads the first text view inside the MOL screen's root view before leaving with back.
		Activity screen = open(MOLPaymentActivity.class);
		String text = ((TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
		screen.onBackPressed();
		// The blank landscape activity that takes MOL's answer is expected to close itself right
		// away.
		assertTrue(open(PayBlankLandScapeActivity.class).isFinishing());
		return text;
	}

	@Test
	public void molFromTheGameChargesCentsInTheStoredCurrencyAndEndsWithoutAPurchase() throws Exception {
		// Price "4.99" is charged in cents: 4.99 × 100 gives "499", in USD, with the order id
		// added as Ref.ID.
		PopSDKApi.sdkMOLPay(game, cp, "gem_300", "4.99", "300 gems", "", "0");
		String text = mol();
		assertTrue(text, text.contains("499 USD\n300 gems(Ref.ID:" + orderId() + ")"));
		for (String event : AppEventsLogger.EVENTS) {
			assertFalse(event, event.startsWith("fb_mobile_purchase"));
		}
	}

	@Test
	public void molFromTheChannelListAsksForPhoneStateThenChargesTheOtherCurrencyAfterTheGrant() throws Exception {
		// The player chose Malaysia on the country screen before.
		PreferenceUtil.pubString(game, "newcountry", "MY");
		// newcountry and newpopcountryen are stored as if the country screen had run, so the
		// channel list is built for MY.
		PreferenceUtil.pubString(game, "newpopcountryen", "Malaysia");
		// The last two arguments give the other currency and amount: MYR 20.5 becomes 2050 in
		// cents.
		PopSDKApi.sdkShowPropPay(game, cp, "gem_300", "4.99", "300 gems", "MYR", "20.5");
		Activity channels = open(PaySelectOtherMehodActivity.class);
		ListView list = (ListView) channels.findViewById(R.id.pop_sel_other_pay_listView);
		// Row 1 of the channel list is the one with pay_id "16".
		assertEquals("16", ((Map<?, ?>) list.getAdapter().getItem(1)).get("pay_id"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		// The click only asks for READ_PHONE_STATE; the null orderId shows no order exists yet.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(channels).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(orderId());

		shadowOf(channels.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The grant is delivered through onRequestPermissionsResult with the same request code the
		// screen used, which creates the order and opens MOL.
		channels.onRequestPermissionsResult(shadowOf(channels).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.READ_PHONE_STATE }, new int[] { PackageManager.PERMISSION_GRANTED });
		String text = mol();
		assertTrue(text, text.contains("2050 MYR\n300 gems(Ref.ID:" + orderId() + ")"));
		assertTrue(channels.isFinishing());
	}
}
