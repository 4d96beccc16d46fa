/* Stand-in for the Brivetor payment SDK's FormSelect: a choice of a payment form; a tap lists the options; not the real SDK. */
package com.brivetor.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FormSelect extends TextView {
	private final ArrayList<String> options = new ArrayList<String>();
	private FormValidator validator = new FormValidator(FormValidator.REQUIRED, null, null);
	private String value, error;

	public FormSelect(Context context) {
		super(context);
		setFocusable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] items = options.toArray(new String[0]);
				new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						value = items[which];
						setText(value);
						validate();
					}
				}).show();
			}
		});
	}

	/** The options: a list of strings. */
	public void setData(Object data) {
		options.clear();
		if (data instanceof List) {
			for (Object option : (List) data) {
				options.add(String.valueOf(option));
			}
		}
	}

	public void setValidator(String errmsg) { validator = new FormValidator(FormValidator.REQUIRED, errmsg, null); }

	/** The chosen option, or null. */
	public String getValue() { return value; }

	/** Passes once an option is chosen. */
	public boolean validate() {
		boolean valid = validator.check(value, null);
		error = valid ? null : validator.errmsg;
		setError(error);
		return valid;
	}

	public String getTestErrorString() { return error; }
}
