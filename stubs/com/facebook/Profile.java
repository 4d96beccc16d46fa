// Stand-in for the Facebook SDK's Profile: not the real SDK. The code only ever sets the current
// profile to null, so this holds nothing.
package com.facebook;

public class Profile {

	public static void setCurrentProfile(Profile profile) {
	}
}
