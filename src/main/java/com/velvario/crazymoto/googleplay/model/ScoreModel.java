/*
 * Carries one leaderboard entry through plain getters and setters with no checks, so any values
 * may be stored; an unset int field reads 0 and an unset playerName reads null.
 */
package com.velvario.crazymoto.googleplay.model;

/** A leaderboard row, as JSON for the game. */
public class ScoreModel {
	private int rank;
	private String playerName;
	private int score;
	private int useMoto;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getUseMoto() {
		return useMoto;
	}

	public void setUseMoto(int useMoto) {
		this.useMoto = useMoto;
	}
}
