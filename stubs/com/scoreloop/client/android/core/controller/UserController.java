// Scoreloop stand-in: submits a player's new login; detail 2: too short, 1: not only letters, digits and '_'.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.User;

public class UserController extends RequestController {
	private User user;

	public UserController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void submitUser() {
		String login = user.getLogin();
		int details = (login.length() < 3 ? 2 : 0) | (login.matches("[A-Za-z0-9_]*") ? 0 : 1);
		if (details != 0) {
			answer(new RequestControllerException("login refused: " + login, details));
		} else {
			user.setDisplayName(login);
			answer(null);
		}
	}
}
