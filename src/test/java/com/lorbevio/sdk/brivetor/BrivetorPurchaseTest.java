/*
 * Drives the Brivetor payment path under Robolectric: a guest logs in and asks for a purchase, a
 * channel row is picked, and BrivetorPayActivity starts BrivetorActivity for a result.
 * openBrivetor builds that BrivetorActivity from the very intent pay started, and returnResult
 * hands its result code and intent back to pay against the same stored request, so the two run in
 * that order. BrivetorActivity's pages are dialog fragments found by tag, and the helpers walk
 * their view trees to type into fields, read list rows and press buttons. Purchases are checked
 * through AppEventsLogger.EVENTS and Tracker.events, which the setup empties, while the teardown
 * sets Brivetor.answerPaid back to false.
 */
package com.lorbevio.sdk.brivetor;

import static com.lorbevio.sdk.Game.await;
import static com.lorbevio.sdk.Game.idle;
import static com.lorbevio.sdk.Game.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetor.android.sdk.Brivetor;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.ui.FillFormPaymentFragment;
import com.brivetor.android.sdk.ui.SelectCountryFragment;
import com.brivetor.android.sdk.ui.SelectMorePaymentFragment;
import com.brivetor.android.sdk.ui.SelectPaymentFragment;
import com.brivetor.android.sdk.ui.widget.MDButton;
import com.facebook.appevents.AppEventsLogger;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.Game;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.shadowofdiscord.UnitySDKNativeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A Brivetor channel from the list: method list, country, form, and the result read back. */
@RunWith(RobolectricTestRunner.class)
public class BrivetorPurchaseTest {
	private UnitySDKNativeActivity game;
	private BrivetorPayActivity pay;
	private BrivetorActivity brivetor;
	/**
	 * Set by openBrivetor and reused by returnResult, which must hand the result back against this
	 * same intent.
	 */
	private Intent request;

	@Before
	public void startGame() throws Exception {
		game = Game.startAndInit("");
		// The event lists are static, so they are emptied here and purchaseSent and the event
		// asserts see only this test's events.
		AppEventsLogger.EVENTS.clear();
		Tracker.events.clear();
	}

	@After
	public void unpaid() {
		// answerPaid is static, so a test that sets it true must not leave later tests paid.
		Brivetor.answerPaid = false;
	}

	/** Logs a guest in, buys gem_60 through the US channel at row, and opens Brivetor's screens. */
	private void buyThroughChannel(int row) throws Exception {
		final Game.Login login = new Game.Login();
		Game.loginGuest(game, login);
		NoDoubleClickUtil.initLastClickTime();
		// The nanoTime suffix gives each run its own order id; "0.99" and "60 gems" are what the
		// first test reads back from the pay request.
		PopSDKApi.sdkShowPropPay(game, "cp" + System.nanoTime(), "gem_60", "0.99", "60 gems", "", "0");
		// The row picks the channel: row 2 leads to a request with method "card" and row 3 to one
		// with no method, as the tests below show.
		tap((AdapterView<?>) open(PaySelectOtherMehodActivity.class).findViewById(R.id.pop_sel_other_pay_listView), row);
		pay = open(BrivetorPayActivity.class);
		openBrivetor();
	}

	/** BrivetorPayActivity as initSDKPayOrder starts it, for the method stored as "pmId". */
	private void payWith(String pmId) {
		// The method is stored before the activity is built, because BrivetorPayActivity reads it
		// as it starts.
		PreferenceUtil.pubString(game, "pmId", pmId);
		// setup runs create, start and resume, during which pay starts Brivetor for a result;
		// these extras are what the last test finds in the purchase events.
		pay = Robolectric.buildActivity(BrivetorPayActivity.class, new Intent(game, BrivetorPayActivity.class)
				.putExtra("amount", "4.99").putExtra("orderId", "PO31-77").putExtra("productId", "gem_300")).setup().get();
		openBrivetor();
	}

	private void openBrivetor() {
		// Throws NullPointerException if pay started nothing for a result.
		request = shadowOf(pay).getNextStartedActivityForResult().intent;
		ActivityController<BrivetorActivity> controller = Robolectric.buildActivity(BrivetorActivity.class, request);
		brivetor = controller.setup().get();
		idle();
	}

	/** Hands Brivetor's result back to BrivetorPayActivity, as the system does when it finishes. */
	private void returnResult() {
		// The result is only final once BrivetorActivity has finished, so that is checked before
		// it is read.
		assertTrue(brivetor.isFinishing());
		// receiveResult delivers the code and intent to pay as the system would, after which pay
		// must finish too.
		shadowOf(pay).receiveResult(request, shadowOf(brivetor).getResultCode(), shadowOf(brivetor).getResultIntent());
		idle();
		assertTrue(pay.isFinishing());
	}

	private View screen(String tag) {
		// Throws NullPointerException when no fragment carries the tag, failing the test at the
		// page that was expected.
		DialogFragment fragment = (DialogFragment) brivetor.getSupportFragmentManager().findFragmentByTag(tag);
		// The pages are dialogs, so their views live in the dialog's own window, not under the
		// activity's content view.
		return fragment.getDialog().getWindow().getDecorView();
	}

	/**
	 * Depth-first with the parent before its children, so get(0) is the first match in layout
	 * order; a view that is not a ViewGroup ends the loop at once.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated fresh, with no recycled view, and is named by its first
			// TextView; + "" turns the CharSequence into a String for comparing lists.
			View row = list.getAdapter().getView(i, null, list);
			names.add(find(row, TextView.class, new ArrayList<TextView>()).get(0).getText() + "");
		}
		return names;
	}

	private static void tap(AdapterView<?> list, int position) {
		// A fresh row view is passed with the position as both position and id, which is what the
		// list's item-click listener receives.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Fills the form's text fields in order, presses Continue, and returns the "info" message or null. */
	private String submit(String... values) {
		View form = screen(FillFormPaymentFragment.TAG);
		List<EditText> fields = find(form, EditText.class, new ArrayList<EditText>());
		// Values go to the EditTexts in layout order; fewer values leave the later fields as they
		// were, and more values than fields throw IndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++) {
			fields.get(i).setText(values[i]);
		}
		// Cleared first so an alert from an earlier submit is not taken for this one; null then
		// means the press raised no alert.
		ShadowAlertDialog.reset();
		// The first MDButton in layout order is taken as Continue.
		find(form, MDButton.class, new ArrayList<MDButton>()).get(0).performClick();
		idle();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		if (info == null) {
			return null;
		}
		// Any alert that Continue raises must carry the title "info".
		assertEquals("info", shadowOf(info).getTitle());
		return shadowOf(info).getMessage() + "";
	}

	private static boolean purchaseSent() {
		// Either signal counts: the Facebook purchase event in the logged text, or any Tracker
		// event at all.
		return AppEventsLogger.EVENTS.toString().contains("fb_mobile_purchase") || !Tracker.events.isEmpty();
	}

	@Test
	public void aChannelWithAMethodOpensItsFormAndAnUnpaidPaymentEndsWithNoPurchase() throws Exception {
		buyThroughChannel(2);
		// Row 2 carries method "card", so the form opens directly; 0.99 is the parsed "0.99".
		assertEquals("card", brivetor.getPayRequest().getPMId());
		assertEquals(0.99, brivetor.getPayRequest().getAmount(), 0);
		assertEquals("60 gems", brivetor.getPayRequest().getDescription());
		// The order id that BrivetorPayActivity received is passed on unchanged.
		assertEquals(pay.getIntent().getStringExtra("orderId"), brivetor.getPayRequest().getOrderId());
		// Four empty fields fail the check with an info alert, and the activity stays open.
		assertEquals("The card number has 16 digits", submit("", "", "", ""));
		assertFalse(brivetor.isFinishing());
		// A complete form raises no alert, and returnResult then finds Brivetor finishing.
		assertNull(submit("4111 1111 1111 1111", "12/30", "Ann Lee", "ann@example.com"));
		returnResult();
		// answerPaid is false here, so the result that is read back must send no purchase event.
		assertFalse(purchaseSent());
	}

	@Test
	public void anOrderWithoutAMethodListsTheCountrysMethodsAndAnotherCountrysOnRequest() throws Exception {
		buyThroughChannel(3);
		// With no method on the order, the selection page opens; its amount label is the view with
		// id 1.
		TextView amount = (TextView) screen(SelectPaymentFragment.TAG).findViewById(1);
		assertEquals("0.99 USD", amount.getText().toString());
		assertNotEquals("the amount shows on the white list", Color.WHITE, amount.getCurrentTextColor());
		ListView methods = find(screen(SelectPaymentFragment.TAG), ListView.class, new ArrayList<ListView>()).get(0);
		assertEquals("[Bank card, E-wallet]", rows(methods).subList(0, 2).toString());
		// Clicking the third row's own view, not an item click, opens the page of more methods.
		methods.getAdapter().getView(2, null, methods).performClick();
		idle();
		View more = screen(SelectMorePaymentFragment.TAG);
		ListView all = find(more, ListView.class, new ArrayList<ListView>()).get(0);
		assertEquals("[Bank card, E-wallet, Prepaid voucher]", rows(all).toString());
		// The second TextView in layout order opens the country list; the first holds the country
		// name, as checked after the pick.
		find(more, TextView.class, new ArrayList<TextView>()).get(1).performClick();
		idle();
		View countries = screen(SelectCountryFragment.TAG);
		// Typing filters the countries, and "viet" leaves one row.
		find(countries, EditText.class, new ArrayList<EditText>()).get(0).setText("viet");
		idle();
		ListView found = find(countries, ListView.class, new ArrayList<ListView>()).get(0);
		assertEquals("[Vietnam]", rows(found).toString());
		tap(found, 0);
		assertEquals("Vietnam", find(more, TextView.class, new ArrayList<TextView>()).get(0).getText());
		// The same ListView now holds the five methods for Vietnam, so the reference taken earlier
		// sees the new rows.
		assertEquals("[Online banking, Bank card, E-wallet, Prepaid voucher, Cash at a store]", rows(all).toString());
		// Row 3 is "Prepaid voucher", which sets method "voucher" and opens a form with two
		// fields.
		tap(all, 3);
		assertEquals("voucher", brivetor.getPayRequest().getPMId());
		assertEquals(2, find(screen(FillFormPaymentFragment.TAG), EditText.class, new ArrayList<EditText>()).size());
	}

	@Test
	public void aPaidPaymentIsReadBackAndItsPurchaseEventsAreSent() throws Exception {
		Brivetor.answerPaid = true;
		// payWith builds pay directly with amount 4.99 and order PO31-77, without the channel
		// list.
		payWith("cash");
		// Brivetor has already finished with this result code, before any form was filled.
		assertEquals(770, shadowOf(brivetor).getResultCode());
		returnResult();
		// The amount and order id from the intent extras reach both the Facebook purchase event
		// and the first Tracker event.
		assertTrue(AppEventsLogger.EVENTS.toString().contains("fb_mobile_purchase value=4.99 fb_content_id=PO31-77"));
		assertEquals("PO31-77", Tracker.events.get(0).fields.get("orderId"));
	}
}
