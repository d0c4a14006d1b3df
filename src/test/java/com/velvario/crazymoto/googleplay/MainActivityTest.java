/*
 * Drives MainActivity through the public methods the game calls and checks the effects through
 * Robolectric's shadows: toasts, dialogs, banner visibility, and log lines, where the tag Unity
 * records each message sent to the game. Activities start through UnityHost.start with a billing
 * stub; the default one supports billing, owns nothing and cancels every buy, while PaidBilling
 * completes buys. Billing and leaderboard answers are posted to the main looper, so tests call
 * idle before checking them.
 */
package com.velvario.crazymoto.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String COINS = "com.velvario.crazymotor.3000";
	/**
	 * The developer payload the app accepts; a purchase carrying any other payload is refused, as
	 * the paid-purchase test shows.
	 */
	private static final String PAYLOAD = "com.velvario.crazymoto.googleplay";

	/** Play's billing for a user who pays: the buy screen opens, and what is owned is consumed. */
	static class PaidBilling extends IInAppBillingService.Stub {
		/**
		 * JSON strings the inventory query reports as owned; fill it before starting the activity
		 * to have startup find a purchase.
		 */
		final ArrayList<String> owned = new ArrayList<String>();

		/**
		 * No RESPONSE_CODE is put here or in getBuyIntent, and the helper reads the absent code as
		 * 0, success.
		 */
		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
			return bundle;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			Bundle bundle = new Bundle();
			// A real PendingIntent, so starting the buy screen succeeds and the helper keeps its
			// listener waiting for onActivityResult.
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Succeeds only for the token "t", which purchase() always writes; any other token
			// gets 8 and the consume fails.
			return purchaseToken.equals("t") ? 0 : 8;
		}
	}

	/**
	 * Uses the default stub: billing supported, nothing owned, every buy canceled.
	 */
	private static MainActivity start() {
		return UnityHost.start(new IInAppBillingService.Stub());
	}

	/**
	 * Builds the purchase JSON for a COINS item, e.g. purchase("other") carries developerPayload
	 * "other" and token "t".
	 */
	private static String purchase(String payload) {
		return "{\"productId\":\"" + COINS + "\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"t\"}";
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The last message sent to the game, or null if none was sent in this test.
	 */
	private static String lastToGame() {
		List<ShadowLog.LogItem> toGame = ShadowLog.getLogsForTag("Unity");
		return toGame.isEmpty() ? null : toGame.get(toGame.size() - 1).msg;
	}

	/**
	 * The expected JSON of one row; the tests compare whole strings, so field order and the name
	 * Racer_7 must match exactly.
	 */
	private static String row(int rank, int score, int moto) {
		return "{\"playerName\":\"Racer_7\",\"rank\":" + rank + ",\"score\":" + score + ",\"useMoto\":" + moto + "}";
	}

	/**
	 * Takes the first child of the content view's first child, so this depends on the banner being
	 * the first view of the activity's root layout.
	 */
	private static View banner(MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void startWarnsQueriesBillingHidesTheBannerAndAnUnpaidBuyFails() {
		MainActivity activity = start();
		assertEquals("Please download the official in googleplay", toast());
		assertEquals(View.GONE, banner(activity).getVisibility());
		// The third CrazyMoto log line holds the startup inventory query's outcome.
		assertEquals("Query！Success", ShadowLog.getLogsForTag("CrazyMoto").get(2).msg);
		assertEquals(null, lastToGame());
		// The default stub answers the buy intent with 1, so the helper posts a failure that idle
		// delivers.
		activity.StorePurchase(1, COINS);
		idle();
		assertEquals("buy Fail!", toast());
	}

	@Test
	public void showAdmobShowsTheBannerAndHideAdmobHidesIt() {
		MainActivity activity = start();
		activity.showAdmob();
		assertEquals(View.VISIBLE, banner(activity).getVisibility());
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		activity.hideAdmob();
		assertEquals(View.GONE, banner(activity).getVisibility());
	}

	@Test
	public void gameExitCancelKeepsTheGameAndOkFinishesIt() {
		MainActivity activity = start();
		activity.gameExit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle());
		// The neutral button cancels: the dialog closes and the activity keeps running.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		activity.gameExit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showTipAndGetLanguage() {
		MainActivity activity = start();
		activity.ShowTip("Ready");
		assertEquals("Ready", toast());
		activity.GetLanguage();
		// Robolectric's default locale is English, so GetLanguage sends "en".
		assertEquals("DataInit / GetLanguage / en", lastToGame());
	}

	@Test
	public void submitScoreWaitsThenTellsOfSuccess() {
		start().SubmitScore("1200", "1", "2");
		// The wait dialog stays open until the posted submit answer runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Submit success!", toast());
	}

	@Test
	public void getTop5AndGetUserRankTheModesScoresUnderTheNewName() {
		MainActivity activity = start();
		// SubmitScore takes score, mode and moto: 1200 in mode 1 with moto 2 becomes row(1, 1200,
		// 2).
		activity.SubmitScore("900", "1", "3");
		activity.SubmitScore("1200", "1", "2");
		activity.SubmitScore("5000", "2", "4");
		activity.SubmitScore("1000", "1", "1");
		idle();
		// Renamed after the scores are in, yet every row shows Racer_7, because the scores refer
		// to the one session user whose display name changes.
		activity.UpdatePlayerName("Racer_7");
		idle();
		assertEquals("UpdateSuccess!", toast());
		// Mode 1 holds 1200, 1000 and 900, best first, ranks 1 to 3; the 5000 in mode 2 is left
		// out.
		activity.GetTop5("1");
		idle();
		assertEquals("Rank / GetScore / [" + row(1, 1200, 2) + "," + row(2, 1000, 1) + "," + row(3, 900, 3) + "]",
				lastToGame());
		// The user's best mode-1 score, 1200 at rank 1.
		activity.GetUser("1");
		idle();
		assertEquals("Rank / GetUser / " + row(1, 1200, 2), lastToGame());
		// No score in mode 3, so the ranking request fails and the game gets GetFail.
		activity.GetUser("3");
		idle();
		assertEquals("Rank / GetUser / GetFail", lastToGame());
	}

	@Test
	public void updatePlayerNameRefusesShortAndInvalidNames() {
		MainActivity activity = start();
		String name = Session.getCurrentSession().getUser().getDisplayName();
		// Two characters, below the three-character minimum.
		activity.UpdatePlayerName("ab");
		idle();
		assertEquals("This username too short", toast());
		// Long enough, but spaces fall outside letters, digits and underscore.
		activity.UpdatePlayerName("a b c");
		idle();
		assertEquals("Invalid username", toast());
		assertEquals(name, Session.getCurrentSession().getUser().getDisplayName());
	}

	/**
	 * Request code 10001 must match the code MainActivity passes to launchPurchaseFlow, or the
	 * helper ignores the result; the data carries no RESPONSE_CODE, which counts as success.
	 */
	private static void buy(MainActivity activity, int itemNum, String payload) {
		activity.StorePurchase(itemNum, COINS);
		Intent data = new Intent().putExtra("INAPP_PURCHASE_DATA", purchase(payload));
		activity.onActivityResult(10001, Activity.RESULT_OK, data);
		idle();
	}

	@Test
	public void paidPurchasesRewardCoinsOrJewelsWhenThePayloadIsTheApps() {
		MainActivity activity = UnityHost.start(new PaidBilling());
		// Item 1 earns 21000 coins; item 5 below earns 1080 jewels.
		buy(activity, 1, PAYLOAD);
		assertEquals("Recharge_CallBack / CoinsResult / 21000", lastToGame());
		assertEquals("buy Success!", toast());
		buy(activity, 5, PAYLOAD);
		assertEquals("Recharge_CallBack / JewelsResult / 1080", lastToGame());
		// A wrong payload gives a Fail toast and no third message to the game.
		buy(activity, 1, "other");
		assertEquals("buy Fail!", toast());
		assertEquals(2, ShadowLog.getLogsForTag("Unity").size());
	}

	@Test
	public void startConsumesAnOwnedPurchaseAndRewardsIt() {
		PaidBilling billing = new PaidBilling();
		billing.owned.add(purchase(PAYLOAD));
		// The startup query finds the owned purchase, consumes it and rewards it with no buy
		// screen.
		UnityHost.start(billing);
		assertEquals("Recharge_CallBack / CoinsResult / 21000", lastToGame());
	}

	@Test
	public void noBillingInChina() {
		// Set before start so the activity is created under a Chinese locale.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		start().StorePurchase(1, COINS);
		idle();
		assertEquals("your country no support purchase!", toast());
		// Billing was never bound, not merely the purchase refused.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}
}
