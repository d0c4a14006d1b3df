// Scoreloop stand-in: a player; the leaderboard shows a new login once it is submitted.
package com.scoreloop.client.android.core.model;

public class User {
	private String login;
	private String displayName;

	User(String login) {
		this.login = displayName = login;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
}
