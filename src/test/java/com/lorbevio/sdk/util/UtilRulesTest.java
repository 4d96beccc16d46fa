/*
 * Checks StringUtil's blank, e-mail, JSON and duration helpers, ProcessDialogUi's hiding of a
 * loading dialog, and FontAndLangSetUtil's network error messages under the stored popsdklang.
 * Each test stands alone and uses the Robolectric application as its context. The language test
 * writes popsdklang to preferences, and the time zone test puts back the default zone in a finally
 * block.
 */
package com.lorbevio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lorbevio.sdk.ui.ProcessDialogUi;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first commit's checks and conversions that the login, pay and reward jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void blankAndEmailChecks() {
		assertTrue(StringUtil.isNull(null));
		// A string of only spaces counts as null, like null itself.
		assertTrue(StringUtil.isNull("  "));
		assertFalse(StringUtil.isNull("a"));
		assertTrue(StringUtil.isEmail("ann.lee@mail.com"));
		// An address ending in ".example" or containing a space is refused; one ending in ".com"
		// passes.
		assertFalse(StringUtil.isEmail("ann.lee@mail.example"));
		assertFalse(StringUtil.isEmail("ann lee@mail.com"));
	}

	@Test
	public void jsonArraysBecomeMapsAndOtherTextBecomesNull() {
		List<Map<String, Object>> rows = StringUtil.stringToMap("[{\"pay_id\":\"9\",\"money\":4.99},{\"pay_id\":\"2\"}]");
		assertEquals(2, rows.size());
		assertEquals("9", rows.get(0).get("pay_id"));
		assertEquals(4.99, rows.get(0).get("money"));
		assertNull(StringUtil.stringToMap("fail"));
		// Text that is not a JSON array gives null, and an array element that is not an object
		// (the 5) is skipped, leaving one row.
		assertEquals(1, StringUtil.stringToMap("[{\"id\":1},5]").size());
	}

	@Test
	public void aDurationKeepsItsMinutesInAHalfHourTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			// 3725000 ms is 1 h 2 min 5 s; the expected "02:05" is its minutes and seconds, which
			// Kolkata's half-hour offset must not change.
			assertEquals("02:05", StringUtil.LongToHms(3725000));
		} finally {
			// Restored in finally so other tests keep the default zone even if the assertion
			// fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aLoadingDialogThatHideAndCloseLeavesOpenStaysInReachOfHide() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ProcessDialogUi.showNotime(screen);
		Dialog shown = ShadowDialog.getLatestDialog();
		ProcessDialogUi.setGoogleFlag(false);
		ProcessDialogUi.hideAndClose(screen);
		ProcessDialogUi.hide();
		// Once hideAndClose has run with the Google flag off, a later hide still dismisses the
		// dialog shown by showNotime.
		assertFalse(shown.isShowing());
	}

	@Test
	public void messagesFollowTheStoredLanguage() {
		// With no stored language, code 5 gives the English message.
		assertEquals("request fail!", FontAndLangSetUtil.errorNetWork(context, 5, true));
		PreferenceUtil.pubString(context, "popsdklang", "zh");
		assertEquals("\u8bf7\u6c42\u5931\u8d25!", FontAndLangSetUtil.errorNetWork(context, 5, true));
		// With the third argument false, the English text is returned even while "zh" is stored;
		// "ru" still gives its own text.
		assertEquals("request fail!", FontAndLangSetUtil.errorNetWork(context, 5, false));
		PreferenceUtil.pubString(context, "popsdklang", "ru");
		assertEquals("\u0437\u0430\u043f\u0440\u043e\u0441 \u043d\u0435 \u0443\u0434\u0430\u043b\u0441\u044f!", FontAndLangSetUtil.errorNetWork(context, 5, false));
		// Codes 12 under "zh", and 10 and 13 under "ar", have no message and give null.
		assertNull(FontAndLangSetUtil.errorNetWork(context, 12, true));
		PreferenceUtil.pubString(context, "popsdklang", "ar");
		assertNull(FontAndLangSetUtil.errorNetWork(context, 10, true));
		assertNull(FontAndLangSetUtil.errorNetWork(context, 13, true));
	}
}
