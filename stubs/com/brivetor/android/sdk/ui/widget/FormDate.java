/* Stand-in for the Brivetor payment SDK's FormDate: a date field of a payment form, typed as digits; not the real SDK. */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.widget.EditText;

import com.brivetor.android.sdk.util.ListUtils;

public class FormDate extends EditText {
	private FormValidator validator;
	private String mask;

	public FormDate(Context context) {
		super(context);
	}

	public void setFormType(int formType) { setDateTheme(formType); }

	public void setMask(String mask) { this.mask = mask; }

	/** Without a mask of its own, theme 5 is a month and year "MM/YY", any other a full date "DD/MM/YYYY". */
	public void setDateTheme(int theme) {
		if (ListUtils.isEmpty(mask)) {
			mask = theme == 5 ? "MM/YY" : "DD/MM/YYYY";
		}
	}

	public void setValidator(int kind, String errmsg, String regex) { validator = new FormValidator(kind, errmsg, regex); }

	/** The digits typed, laid out on the mask: "1225" and "12/25" both give "12/25" for "MM/YY"; more digits than the mask holds are kept as typed. */
	public String getValue() {
		String digits = getText().toString().replaceAll("[^0-9]", "");
		StringBuilder value = new StringBuilder();
		int used = 0;
		for (char c : mask.toCharArray()) {
			if (used == digits.length()) {
				break;
			}
			value.append(Character.isLetter(c) ? digits.charAt(used++) : c);
		}
		return used < digits.length() ? digits : value.toString();
	}

	public boolean validate() {
		boolean valid = validator == null || validator.check(getValue(), mask);
		setError(valid ? null : validator.errmsg);
		return valid;
	}
}
