// Scoreloop stand-in: the one search list it keeps, every player's scores.
package com.scoreloop.client.android.core.model;

public class SearchList {
	private static final SearchList GLOBAL_SCORE_SEARCH_LIST = new SearchList();

	public static SearchList getGlobalScoreSearchList() {
		return GLOBAL_SCORE_SEARCH_LIST;
	}
}
