// Scoreloop stand-in (no server): Client.init opens this process's session, its player under a made-up login.
package com.scoreloop.client.android.core.model;

import android.content.Context;

import java.util.Random;

public class Client {
	public static void init(Context context, String gameSecret, Object observer) {
		Session.currentSession = new Session(new User("Player_" + new Random().nextInt(10000)));
	}
}
