/*
 * Initializes the Scoreloop client with the game secret when the Android application process
 * starts, before any activity is created.
 */
package com.velvario.crazymoto.googleplay.app;

import android.app.Application;

import com.scoreloop.client.android.core.model.Client;

public class MotoAppliaction extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
        String gameSecret = "YOUR_SCORELOOP_GAME_SECRET";
         Client.init(this, gameSecret, null);
	}
}
