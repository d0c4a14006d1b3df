// Scoreloop stand-in: the session keeps the player and the leaderboard in memory.
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.List;

public class Session {
	static Session currentSession;
	private final User user;
	private final List<Score> scores = new ArrayList<Score>();

	Session(User user) {
		this.user = user;
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	public User getUser() {
		return user;
	}

	public void addScore(Score score) {
		int i = 0;
		while (i < scores.size() && scores.get(i).getResult() >= score.getResult()) {
			i++;
		}
		scores.add(i, score);
	}

	/** The mode's scores, best first, each given its rank. */
	public List<Score> getScores(Integer mode) {
		List<Score> ranked = new ArrayList<Score>();
		for (Score score : scores) {
			if (score.getMode().equals(mode)) {
				ranked.add(score);
				score.rank = ranked.size();
			}
		}
		return ranked;
	}
}
