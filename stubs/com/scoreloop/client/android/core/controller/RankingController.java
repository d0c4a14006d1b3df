// Scoreloop stand-in: loads the rank of a player's best score in a mode.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Ranking;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class RankingController extends RequestController {
	private Ranking ranking;

	public RankingController(RequestControllerObserver observer) {
		super(observer);
	}

	public void loadRankingForUserInGameMode(User user, Integer mode) {
		for (Score score : Session.getCurrentSession().getScores(mode)) {
			if (score.getUser() == user) {
				ranking = new Ranking(score.getRank(), score);
				answer(null);
				return;
			}
		}
		answer(new RequestControllerException("no score in mode " + mode, 0));
	}

	public Ranking getRanking() {
		return ranking;
	}
}
