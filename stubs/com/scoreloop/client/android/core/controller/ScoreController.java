// Scoreloop stand-in: records the player's score.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class ScoreController extends RequestController {
	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(Score score) {
		Session session = Session.getCurrentSession();
		score.setUser(session.getUser());
		session.addScore(score);
		answer(null);
	}
}
