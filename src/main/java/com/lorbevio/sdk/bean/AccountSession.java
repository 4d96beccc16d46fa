package com.lorbevio.sdk.bean;

/**
 * The logged-in account as the game sees it: its platform account id and its session token.
 */
public class AccountSession {
	private String gameAccount;
	private String token;

	public AccountSession(String gameAccount, String token) {
		this.gameAccount = gameAccount;
		this.token = token;
	}

	public String getGameAccount() {
		return gameAccount;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "AccountSession{gameAccount=" + gameAccount + ", token=" + token + "}";
	}
}
