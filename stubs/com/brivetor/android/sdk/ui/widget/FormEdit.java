/* Stand-in for the Brivetor payment SDK's FormEdit: a text field of a payment form; not the real SDK. */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.widget.EditText;

public class FormEdit extends EditText {
	private FormValidator validator;
	private String mask, error;

	public FormEdit(Context context) {
		super(context);
	}

	/** The type only picks the keyboard, which the form sets itself. */
	public void setFormType(int formType) {
	}

	/** '#' stands for a character typed; the mask's other characters are left out of the value. */
	public void setMask(String mask) { this.mask = mask; }

	public void setValidator(int kind, String errmsg) { setValidator(kind, errmsg, null); }

	public void setValidator(int kind, String errmsg, String regex) { validator = new FormValidator(kind, errmsg, regex); }

	public String getValue() {
		String value = getText().toString().trim();
		for (char c : (mask == null ? "" : mask).toCharArray()) {
			if (c != '#') {
				value = value.replace(String.valueOf(c), "");
			}
		}
		return value;
	}

	/** Without a validator any value passes; a failure shows its message on the field. */
	public boolean validate() {
		boolean valid = validator == null || validator.check(getValue(), mask);
		error = valid ? null : validator.errmsg;
		setError(error);
		return valid;
	}

	/** The message of the last failed validation, or null. */
	public String getTestErrorString() { return error; }
}
