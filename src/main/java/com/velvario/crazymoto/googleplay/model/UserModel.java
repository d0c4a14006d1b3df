package com.velvario.crazymoto.googleplay.model;

/** The player's own row. */
public class UserModel extends ScoreModel {
}
