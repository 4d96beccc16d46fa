/* Stand-in for the Brivetor payment SDK's LocalizedText: the screens' texts by key and language (en, ru, ar; English otherwise); not the real SDK. */
package com.brivetor.android.sdk.constant;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalizedText {
	private static final List<String> KEYS = Arrays.asList("SELECT_COUNTRY", "SEARCH", "OTHER_PAYMENT_METHODS",
			"BUTTON_CONTINUE", "REMEMBER_ME", "EMAIL", "EMAIL_ERROR_MSG");
	private static final HashMap<String, String[]> TEXTS = new HashMap<String, String[]>();
	static {
		TEXTS.put("en", new String[]{"Select country", "Search", "Other payment methods", "Continue", "Remember me",
				"E-mail", "Please enter a valid e-mail address"});
		TEXTS.put("ru", new String[]{"Выберите страну", "Поиск", "Другие способы оплаты", "Продолжить", "Запомнить меня",
				"Эл. почта", "Введите правильный адрес эл. почты"});
		TEXTS.put("ar", new String[]{"اختر الدولة", "بحث", "طرق دفع أخرى", "متابعة", "تذكرني",
				"البريد الإلكتروني", "أدخل بريدًا إلكترونيًا صحيحًا"});
	}

	/** The text of key in language; "" for an unknown key. */
	public static String getText(Context context, String key, String language) {
		int index = KEYS.indexOf(key);
		if (index < 0) {
			return "";
		}
		String[] texts = TEXTS.get(language == null ? "" : language.toLowerCase(Locale.ENGLISH));
		return (texts != null ? texts : TEXTS.get("en"))[index];
	}
}
