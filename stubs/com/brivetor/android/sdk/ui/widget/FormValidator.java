/* Stand-in for the Brivetor payment SDK's form validators: the rule a form widget's value must meet; not the real SDK. */
package com.brivetor.android.sdk.ui.widget;

import com.brivetor.android.sdk.util.ListUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FormValidator {
	/** Kinds: a value matching the regex (any value without one), any value, a date in the mask's format, digits only. */
	public static final int REGEX = 0, REQUIRED = 1, DATE = 14, NUMBER = 16;
	public final int kind;
	public final String errmsg, regex;

	public FormValidator(int kind, String errmsg, String regex) {
		this.kind = kind;
		this.errmsg = errmsg;
		this.regex = regex;
	}

	/** An empty value never passes; a regex, when given, must match the whole value. */
	public boolean check(String value, String mask) {
		if (ListUtils.isEmpty(value)
				|| kind == NUMBER && !value.matches("[0-9]+")
				|| kind == DATE && !isDate(value, mask)) {
			return false;
		}
		return ListUtils.isEmpty(regex) || value.matches(regex);
	}

	/** A real date written as the mask says, e.g. "MM/YY" or "DD/MM/YYYY". */
	public static boolean isDate(String value, String mask) {
		SimpleDateFormat format = new SimpleDateFormat(mask.replace("YY", "yy").replace("DD", "dd"), Locale.ENGLISH);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(value, position) != null && position.getIndex() == value.length();
	}
}
