// AdMob stand-in: a banner that shows no ad and logs each request.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	/**
	 * Only logs, where AdMob's loadAd fetches an ad to show.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads", "ad requested for " + adUnitId);
	}
}
