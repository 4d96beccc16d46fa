/* Stand-in for the Brivetor payment SDK's FormField: one field of a method's form, as read from the payment data file; not the real SDK. */
package com.brivetor.android.sdk.model;

import java.io.Serializable;

public class FormField implements Serializable {
	/** 1 text, 2 remember box, 3 select, 4 number, 5 month/year, 6 digits, 7 e-mail, 8 date, 9 phone. */
	public int type;
	public String key, tips, mask, regex, errmsg;
	public boolean rememberable;
	/** The options of a select field (a list of strings). */
	public Object value;
}
