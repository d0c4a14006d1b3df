// Scoreloop stand-in: loads a range of a mode's scores, best first.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;

import java.util.List;

public class ScoresController extends RequestController {
	private Integer mode;
	private int rangeLength;
	private List<Score> scores;

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setSearchList(SearchList searchList) {
		// the global list is the only one kept
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	public void loadRangeAtRank(int rank) {
		List<Score> ranked = Session.getCurrentSession().getScores(mode);
		int from = Math.min(rank - 1, ranked.size());
		scores = ranked.subList(from, Math.min(from + rangeLength, ranked.size()));
		answer(null);
	}

	public List<Score> getScores() {
		return scores;
	}
}
