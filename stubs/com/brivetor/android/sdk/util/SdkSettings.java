/* Stand-in for the Brivetor payment SDK's SdkSettings: the current pay request, the settings taken from BrivetorConfig, click guards and unit conversions; not the real SDK. */
package com.brivetor.android.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.brivetor.android.sdk.BrivetorConfig;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PopularPayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SdkSettings {
	private static PayRequest request;
	private static final List<String> usedPaymentIds = new ArrayList<String>();
	/** Last accepted click of each guard: 0 method list, 1 country list. */
	private static final long[] lastClicks = {-1000, -1000};

	/** BrivetorActivity sets the request it pays, and null once the payment is over. */
	public static void setPayRequest(PayRequest payRequest) {
		request = payRequest;
		Arrays.fill(lastClicks, -1000);
	}

	public static Object getPayRequest() { return request; }
	public static PayRequest getCurrentRequest() { return request; }
	public static List<String> getUsedPaymentIds() { return usedPaymentIds; }
	public static String getLanguage() { return BrivetorConfig.getLanguage(); }

	/** The configured default country, else the SIM's, else the device locale's; upper case. */
	public static String getCountry(Context context) {
		String country = BrivetorConfig.getDefaultCountry();
		if (ListUtils.isEmpty(country)) {
			country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
		}
		if (ListUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		return country.toUpperCase(Locale.ENGLISH);
	}

	/** The method ids given to BrivetorConfig.setPM, comma separated. */
	public static String[] getPaymentMethods() {
		String methods = BrivetorConfig.getPaymentMethodets();
		return ListUtils.isEmpty(methods) ? new String[0] : methods.split(",");
	}

	/** Drops the method ids given to BrivetorConfig.disablePM, comma separated. */
	public static ArrayList<PopularPayment> filterPayments(ArrayList<PopularPayment> payments) {
		List<String> disabled = Arrays.asList(String.valueOf(BrivetorConfig.getDisablePM()).split(","));
		ArrayList<PopularPayment> kept = new ArrayList<PopularPayment>();
		for (PopularPayment payment : payments) {
			if (!disabled.contains(payment.getPMId())) {
				kept.add(payment);
			}
		}
		return kept;
	}

	/** True within 500 ms of the last accepted tap on a method list. */
	public static boolean isFastDoubleClick() { return tooSoon(0); }

	/** True within 500 ms of the last accepted tap on the country list. */
	public static boolean isClickLocked() { return tooSoon(1); }

	/** True when no payment is under way (none started, or it is over). */
	public static boolean isClickBlocked() { return request == null; }

	private static boolean tooSoon(int guard) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClicks[guard] < 500) {
			return true;
		}
		lastClicks[guard] = now;
		return false;
	}

	/** The widget colour: the theme colour, or blue while it is white (it would not show on the white dialogs). */
	public static int getWidgetColor() {
		int color = BrivetorConfig.getThemeColor();
		return color == Color.WHITE ? 0xFF1E88E5 : color;
	}

	public static int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int pxToDp(Context context, float px) {
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}
}
