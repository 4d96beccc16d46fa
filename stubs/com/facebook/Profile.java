// Stand-in for the Facebook SDK's Profile: not the real SDK. It holds what was typed on the
// stand-in login screen (user id, name, e-mail) until it is set to null.
package com.facebook;

public class Profile {

	private static Profile current;
	private final String id, name, email;

	public Profile(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
