/*
 * Stand-in for Play services' GoogleSignInAccount: not the real library. The account is the e-mail
 * typed on the stand-in sign-in screen; its id is derived from that e-mail, so it stays the same
 * for the same address.
 */
package com.google.android.gms.auth.api.signin;

import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleSignInAccount {
	private final String email;

	GoogleSignInAccount(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public String getId() {
		long bits = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(Charset.forName("UTF-8"))).getMostSignificantBits();
		return String.valueOf(bits & Long.MAX_VALUE);
	}
}
