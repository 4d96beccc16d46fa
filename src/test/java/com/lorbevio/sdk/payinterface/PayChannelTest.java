/*
 * Tests paying through the channel screens. PaySelectOtherMehodActivity lists channels for a
 * country, PaySelectOtherCountryActivity changes the country, and PaySelectProductActivity picks a
 * product. Choosing a channel opens BrivetorPayActivity with an order known to both the server and
 * PayMakeUpUtil's local rows. Other tests cover a refused channel list, an empty product list, the
 * channel 118 web checkout captured by the Checkout WebView shadow, and a refused pay report kept
 * locally and resent at each startAndInit. Each test starts the game, and most log in a guest and
 * reset the double-click guard before the first click.
 */
package com.lorbevio.sdk.payinterface;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.awaitToast;
import static com.lorbevio.sdk.Game.click;
import static com.lorbevio.sdk.Game.open;
import static com.lorbevio.sdk.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.brivetor.BrivetorPayActivity;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/** Paying through the channel list: channels, countries, products, orders, reports and their resend. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelTest {
	private UnitySDKNativeActivity game;
	private PlatformServer server;
	/**
	 * The nanoTime suffix makes PayMakeUpUtil lookups by cpOrderId find only this test's rows.
	 */
	private final String cpOrderId = "cp" + System.nanoTime();

	@Before
	public void startGame() throws Exception {
		game = Game.startAndInit("");
		server = Game.server();
	}

	private void loginGuest() throws Exception {
		final Game.Login login = new Game.Login();
		Game.loginGuest(game, login);
		NoDoubleClickUtil.initLastClickTime();
	}

	private static AdapterView<?> list(Activity screen, int id) {
		return (AdapterView<?>) screen.findViewById(id);
	}

	/**
	 * Adapter items are maps, so this reads one field of the row at position, e.g. "namespace" or
	 * "product_id".
	 */
	private static Object row(Activity screen, int id, int position, String key) {
		return ((Map<?, ?>) list(screen, id).getAdapter().getItem(position)).get(key);
	}

	private static void tap(Activity screen, int id, int position) {
		AdapterView<?> list = list(screen, id);
		// Clicks with a newly built row view and an id equal to position. It then idles so the
		// work the click posted runs before the next check.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Game.idle();
	}

	/** The order the Brivetor screen was opened with, checked against the server and SQLite. */
	private Map<String, String> brivetorOrder(String productId, String amount) throws Exception {
		Intent intent = open(BrivetorPayActivity.class).getIntent();
		assertEquals(productId, intent.getStringExtra("productId"));
		assertEquals(amount, intent.getStringExtra("amount"));
		String orderId = intent.getStringExtra("orderId");
		// The local row queried with 0 for this cpOrderId must hold the same orderId the screen
		// got.
		assertEquals(orderId, PayMakeUpUtil.queryInitAndPay(game, cpOrderId, 0).get("orderId"));
		// The server's record of that order, which callers check for pay_id.
		return server.orders.get(orderId);
	}

	@Test
	public void propPayListsTheCountrysChannelsSwitchesCountryAndOrdersThroughAGenericChannel() throws Exception {
		loginGuest();
		PopSDKApi.sdkShowPropPay(game, cpOrderId, "gem_60", "0.99", "60 gems", "", "0");
		PaySelectOtherMehodActivity channels = open(PaySelectOtherMehodActivity.class);
		// The default country is the United States with 4 channels. A prop pay, which names a
		// product, hides the daily gift button.
		assertEquals("United States", ((TextView) channels.findViewById(R.id.pop_sel_other_pay_country_textview)).getText());
		assertEquals(4, list(channels, R.id.pop_sel_other_pay_listView).getCount());
		assertEquals(View.GONE, channels.findViewById(R.id.pop_sdk_integrated_interface_daily_gift).getVisibility());
		click(channels, R.id.pop_sel_other_pay_country_textview);
		PaySelectOtherCountryActivity countries = open(PaySelectOtherCountryActivity.class);
		assertEquals(8, list(countries, R.id.pop_sel_other_country_listView).getCount());
		// Searching "NAM" narrows the 8 countries to one, which is picked and becomes Vietnam.
		type(countries, R.id.search_pop_sel_other_country_text, "NAM");
		assertEquals(1, list(countries, R.id.pop_sel_other_country_listView).getCount());
		tap(countries, R.id.pop_sel_other_country_listView, 0);
		channels = open(PaySelectOtherMehodActivity.class);
		assertEquals("Vietnam", ((TextView) channels.findViewById(R.id.pop_sel_other_pay_country_textview)).getText());
		assertEquals("ewallet", row(channels, R.id.pop_sel_other_pay_listView, 2, "namespace"));
		// Row 2 in Vietnam is the ewallet channel. Tapping it creates an order with pay_id 33 and
		// stores pmId as ewallet.
		tap(channels, R.id.pop_sel_other_pay_listView, 2);
		Map<String, String> order = brivetorOrder("gem_60", "0.99");
		assertEquals("33", order.get("pay_id"));
		assertEquals("ewallet", PreferenceUtil.getString(game, "pmId"));
	}

	@Test
	public void payingWithoutAProductGoesFromChannelToProductToOrderAndCloseReturnsToTheMenu() throws Exception {
		loginGuest();
		PopSDKApi.sdkShowInterfaceByPassion(game, cpOrderId);
		PaySelectOtherMehodActivity channels = open(PaySelectOtherMehodActivity.class);
		// Opened without a product, the channel screen shows the daily gift, and clicking it sets
		// lorbevioPayGet.
		assertEquals(View.VISIBLE, channels.findViewById(R.id.pop_sdk_integrated_interface_daily_gift).getVisibility());
		click(channels, R.id.pop_sdk_integrated_interface_daily_gift);
		await("the daily gift claimed", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PreferenceUtil.getBoolean(game, "lorbevioPayGet");
			}
		});
		// With no product given, a channel leads to the product list instead of straight to an
		// order.
		tap(channels, R.id.pop_sel_other_pay_listView, 2);
		PaySelectProductActivity products = open(PaySelectProductActivity.class);
		// Each product cell has room for its name and price.
		assertTrue(list(products, R.id.pop_sel_product_pay_listView).getChildAt(1).getWidth() >= DensityUtil.dip2px(products, 100));
		assertEquals("gem_300", row(products, R.id.pop_sel_product_pay_listView, 1, "product_id"));
		tap(products, R.id.pop_sel_product_pay_listView, 1);
		// The product in row 1 is ordered at 4.99 through pay_id 31, and its name "300 gems" is
		// stored as poppayssion.
		assertEquals("31", brivetorOrder("gem_300", "4.99").get("pay_id"));
		assertEquals("300 gems", PreferenceUtil.getString(game, "poppayssion"));

		// Closing the channel screen finishes it and starts the integrated menu.
		click(channels, R.id.pop_sel_other_pay_close);
		assertTrue(channels.isFinishing());
		assertEquals(PopIntegratedInterfaceActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedChannelListShowsTheFailToastAndClosesTheScreen() throws Exception {
		// No one has logged in, so the channel list request is refused and the screen closes after
		// the fail toast.
		PopSDKApi.sdkShowPropPay(game, cpOrderId, "gem_60", "0.99", "60 gems", "", "0");
		PaySelectOtherMehodActivity channels = open(PaySelectOtherMehodActivity.class);
		awaitToast("request fail!");
		assertTrue(channels.isFinishing());
	}

	@Test
	public void anEmptyProductListStillClosesBackToTheChannels() throws Exception {
		// An empty stored product list with payId 9 still builds the screen, and close starts the
		// channel screen.
		PreferenceUtil.pubString(game, "paySelectProduct", "[]");
		Intent intent = new Intent(game, PaySelectProductActivity.class).putExtra("payId", "9");
		click(Robolectric.buildActivity(PaySelectProductActivity.class, intent).setup().get(), R.id.pop_sel_product_pay_close);
		assertEquals(PaySelectOtherMehodActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(shadows = Checkout.class)
	public void nganlugongOrdersForChannel118AndTheCheckoutNeedsABrowser() throws Exception {
		loginGuest();
		// With no browser resolvable, web pay on channel 118 only shows the toast.
		PopSDKApi.sdkWebPay(game, "gem_60", "118");
		awaitToast("No suitable browser installed");
		ShadowToast.reset();
		Intent browser = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://"));
		browser.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.example.browser";
		info.activityInfo.name = "Browser";
		// Registers a browser for http view intents so the checkout can proceed.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(browser, info);
		NoDoubleClickUtil.initLastClickTime();
		PopSDKApi.sdkNganlugongPay(game, cpOrderId, "gem_60", "0.99", "60 gems", "", "0");
		await("the 118 order", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The order made through channel 118 has an id starting with PO118-.
				return PayMakeUpUtil.queryInitAndPay(game, cpOrderId, 0).get("orderId").startsWith("PO118-");
			}
		});
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("https://sandbox-api.gamepay.example/common/checkout", Checkout.url);
		// The posted form holds the pay, game and app ids and ends with the product and platform.
		assertTrue(Checkout.body.contains("pay_id=118&game_id=27&app_id=1001"));
		assertTrue(Checkout.body.endsWith("&product_id=gem_60&platform=1"));
		// The checkout page is on screen.
		assertTrue(Checkout.view.isAttachedToWindow());
	}

	/** Keeps what a WebView posts. */
	@Implements(WebView.class)
	public static class Checkout extends ShadowWebView {
		/**
		 * Static so the test can read them after postUrl. Each post overwrites them, and nothing
		 * clears them between tests.
		 */
		static String url, body;
		static WebView view;
		@RealObject
		WebView realView;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			Checkout.view = realView;
			Checkout.url = url;
			// new String(byte[]) decodes with the platform's default charset.
			Checkout.body = new String(postData);
		}
	}

	@Test
	public void aRefusedReportIsKeptAndResentAtInitAndAnAcceptedOneRemovesTheOrdersRows() throws Exception {
		loginGuest();
		PopApi.sharedInstance().initSDKPayOrder(game, 31, "gem_60", "0.99", cpOrderId, 0, "60 gems", "", 0f);
		final String orderId = open(BrivetorPayActivity.class).getIntent().getStringExtra("orderId");
		String token = PreferenceUtil.getString(game, "httpToken");
		// Swaps in a token the server refuses, so the pay report below fails and is kept locally.
		PreferenceUtil.pubString(game, "httpToken", "expired");
		PopApi.sharedInstance().lorbevioSDKPaySuccess(game, 31, "gem_60", "tx1", "", "sig", 0.99f, cpOrderId, orderId, 0);
		// The refused report leaves a row, queried with 1, whose timeNum is 8.
		await("the kept report", keptCount(cpOrderId, "8"));
		// A resend that the server refuses again lowers the count and keeps one row.
		Game.startAndInit("");
		// One refused resend lowers timeNum from 8 to 7, and the server then counts 2 pay_report
		// requests for the order.
		await("the lowered count", keptCount(cpOrderId, "7"));
		await("the refused resend", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (server) {
					int reports = 0;
					for (Map<String, String> request : server.requests) {
						reports += orderId.equals(request.get("order_id")) && request.get("path").endsWith("pay_report") ? 1 : 0;
					}
					return reports == 2;
				}
			}
		});
		// Across all orders only one local row remains.
		assertEquals(1, PayMakeUpUtil.queryInitAndPayAll(game).size());
		// With the session back, the next init's resend is accepted and the order's rows go.
		PreferenceUtil.pubString(game, "httpToken", token);
		Game.startAndInit("");
		await("the accepted resend", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PayMakeUpUtil.queryInitAndPay(game, cpOrderId, 1) == null
						&& PayMakeUpUtil.queryInitAndPay(game, cpOrderId, 0) == null;
			}
		});
		assertTrue(server.orders.get(orderId).containsKey("paid"));
	}

	/**
	 * A poll condition that holds once the row queried with 1 for cpOrderId exists and its timeNum
	 * string equals count, e.g. "8".
	 */
	private Callable<Boolean> keptCount(final String cpOrderId, final String count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Map<String, String> row = PayMakeUpUtil.queryInitAndPay(game, cpOrderId, 1);
				return row != null && count.equals(row.get("timeNum"));
			}
		};
	}
}
