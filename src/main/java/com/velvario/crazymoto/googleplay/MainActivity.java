/*
 * Bridges a Unity game to Android services: it shows or hides a banner ad, runs an exit dialog,
 * checks the app's own signing certificate, talks to Scoreloop for scores, rankings and user
 * names, and runs Google in-app billing. Most public methods post their work to the UI thread,
 * start an asynchronous request, show the shared progress dialog, and let an observer dismiss it
 * and report back through Toast or UnityPlayer.UnitySendMessage as plain strings or JSON. Billing
 * is set up once in onCreate, and only when the device locale's country is listed. A purchase goes
 * from StorePurchase through the purchase listener and then the consume listener, which reads the
 * itemNum stored by StorePurchase to choose the reward message.
 */
package com.velvario.crazymoto.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velvario.crazymoto.googleplay.model.ScoreModel;
import com.velvario.crazymoto.googleplay.model.UserModel;
import com.velvario.crazymoto.googleplay.utils.Constants;
import com.velvario.crazymoto.googleplay.utils.IabHelper;
import com.velvario.crazymoto.googleplay.utils.IabResult;
import com.velvario.crazymoto.googleplay.utils.Inventory;
import com.velvario.crazymoto.googleplay.utils.Purchase;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.controller.RankingController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerException;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends UnityPlayerActivity {
	private AdView adView;
	/**
	 * Set to this activity in onCreate and used as the Context for dialogs, Toasts and package
	 * lookups.
	 */
	private Context mContext;
	/**
	 * Null unless isSupport() was true in onCreate, which onActivityResult checks before using it.
	 */
	private IabHelper mHelper;
	private Activity activity;
	private ScoresController myScoresController;
	/**
	 * Reused across GetTop5 responses and cleared at the start of each, so the JSON holds only the
	 * latest page.
	 */
	private List<ScoreModel> newScoreList = new ArrayList<ScoreModel>();
	private final static int DIALOG_PROGRESS = 0;
	private String base64EncodedPublicKey;
	/**
	 * Sent as developer payload with every purchase and compared again in verifyDeveloperPayload;
	 * both sides must use this same field.
	 */
	private String payload = "com.velvario.crazymoto.googleplay";
	/**
	 * The SKU list, built only after billing setup succeeds, so it stays null until then.
	 */
	private ArrayList<String> list;
	/**
	 * Set by StorePurchase before the purchase flow; the consume listener compares it with 5 to
	 * choose coins or jewels.
	 */
	private int itemNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// The same locale check as in StorePurchase, so mHelper exists whenever StorePurchase goes
		// on to use it.
		if (isSupport()) {
			initIAB();
		}

		String keyStore = VerificationKeyStore();
		// The first 17 characters of the signature string must equal this fixed value; "goto" is
		// what VerificationKeyStore returns when the package lookup fails. On any other value the
		// user gets a Toast, and the process exits three seconds later.
		if (!keyStore.equals("30820243308201aca") && !keyStore.equals("goto")) {
			Toast.makeText(mContext, "Please download the official in googleplay", Toast.LENGTH_LONG).show();

			Handler x = new Handler();
			x.postDelayed(new Runnable() {

				@Override
				public void run() {
					System.exit(0);
				}
			}, 3000);
		}
		// A vertical layout is laid over the Unity view with addContentView, so the banner sits at
		// the top without replacing the game surface.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		/************************* AdMob ***************************/
		adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(adView);
		// The ad starts hidden, and no ad is requested until showAdmob runs.
		adView.setVisibility(View.GONE);
	}

	public void showAdmob() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isShown is false while the view is GONE, so only the first call after a hide
				// makes it visible and loads a new AdRequest; repeated calls do not reload.
				if (!adView.isShown()) {
					adView.setVisibility(View.VISIBLE);
					adView.loadAd(new AdRequest());
				}
			}
		});
	}

	public void gameExit() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("Exit");
				dialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Ok finishes the activity, while Cancel only closes the dialog.
								MainActivity.this.finish();
							}
						});
				dialog.setNeutralButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				dialog.show();
			}
		});
	}

	private String VerificationKeyStore() {
		PackageManager pm = mContext.getPackageManager();
		String key;
		try {
			PackageInfo packageInfo = pm.getPackageInfo("com.velvario.crazymoto.googleplay",
					PackageManager.GET_SIGNATURES);
			// Takes the first signature's character form and keeps its first 17 characters for
			// comparison in onCreate.
			key = packageInfo.signatures[0].toCharsString().substring(0, 17);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package yields "goto", which the check in onCreate accepts.
			key = "goto";
		}
		return key;
	}

	public void hideAdmob() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView.isShown()) {
					adView.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mHelper is only set up when in-app billing is supported in this country
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// Results that billing does not claim, or all results when billing was never set up,
			// go to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	public void SubmitScore(String result, String gameMode, String useMoto) {
		final String tmpResult = result;
		final String tmpGameMode = gameMode;
		final String tmpMoto = useMoto;
		runOnUiThread(new Runnable() {
			public void run() {
				// Example: result "1234.5", gameMode "2", useMoto "3" give a score of 1234.5 in
				// mode 2 with level 3; the level field carries the moto, and GetUser and GetTop5
				// read it back as useMoto. Non-numeric text throws NumberFormatException here.
				Score score = new Score(Double.valueOf(tmpResult), null);
				score.setMode(Integer.parseInt(tmpGameMode));
				score.setLevel(Integer.parseInt(tmpMoto));
				RequestControllerObserver myObserver = new RequestControllerObserver() {

					@Override
					public void requestControllerDidReceiveResponse(
							RequestController aRequestController) {
						dismissDialog(DIALOG_PROGRESS);
						ShowTip("Submit success!");
					}

					@Override
					public void requestControllerDidFail(
							RequestController aRequestController,
							Exception anException) {
						dismissDialog(DIALOG_PROGRESS);
						ShowTip("Submit Failed!");
					}
				};
				ScoreController myScoreController = new ScoreController(
						myObserver);
				myScoreController.submitScore(score);
				// The progress dialog comes from onCreateDialog with DIALOG_PROGRESS, and both
				// observer callbacks dismiss it.
				showDialog(DIALOG_PROGRESS);
			}
		});
	}

	public void GetUser(String gameMode) {
		final String tmpGameMode = gameMode;
		runOnUiThread(new Runnable() {
			public void run() {
				RequestControllerObserver myObserver = new RequestControllerObserver() {

					@Override
					public void requestControllerDidReceiveResponse(
							RequestController aRequestController) {
						// The response is cast back to RankingController; rank, moto (the score's
						// level) and integer score come from its ranking, and the name comes from
						// the session user, all sent to Unity as one JSON object.
						RankingController rankingController = (RankingController) aRequestController;
						User userInfo = Session.getCurrentSession().getUser();
						UserModel model = new UserModel();
						model.setPlayerName(userInfo.getDisplayName());
						model.setRank(rankingController.getRanking().getRank());
						model.setUseMoto(rankingController.getRanking()
								.getScore().getLevel());
						model.setScore(rankingController.getRanking()
								.getScore().getResult().intValue());
						String strJson = JSON.toJSONString(model);
						UnityPlayer.UnitySendMessage("Rank", "GetUser", strJson);
						dismissDialog(DIALOG_PROGRESS);
					}

					@Override
					public void requestControllerDidFail(
							RequestController aRequestController,
							Exception anException) {
						// Unity receives the literal string "GetFail" in place of JSON, so the
						// receiver must test for it before parsing.
						UnityPlayer
								.UnitySendMessage("Rank", "GetUser", "GetFail");
						dismissDialog(DIALOG_PROGRESS);
					}
				};
				RankingController myController = new RankingController(
						myObserver);
				myController.loadRankingForUserInGameMode(Session
						.getCurrentSession().getUser(), Integer
						.parseInt(tmpGameMode));
				showDialog(DIALOG_PROGRESS);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PROGRESS:
			// Only DIALOG_PROGRESS is known; any other id yields null.
			return ProgressDialog.show(this, "", "Please Wait.....");
		}
		return null;
	}

	public void GetTop5(String gameMode) {
		final String tmpGameMode = gameMode;
		runOnUiThread(new Runnable() {
			public void run() {
				RequestControllerObserver myObserver = new RequestControllerObserver() {

					@Override
					public void requestControllerDidReceiveResponse(
							RequestController aRequestController) {
						// Each score becomes a ScoreModel with rank, display name, integer result
						// and level as useMoto, and the whole list goes to Unity's "Rank" object
						// as one JSON array.
						newScoreList.clear();
						List<Score> scoreList = ((ScoresController) aRequestController).getScores();
						int length = scoreList.size();
						for (int i = 0; i < length; i++) {
							ScoreModel scoremodel = new ScoreModel();
							scoremodel.setRank(scoreList.get(i).getRank());
							scoremodel.setPlayerName(scoreList.get(i).getUser()
									.getDisplayName());
							scoremodel.setScore(scoreList.get(i).getResult()
									.intValue());
							scoremodel
									.setUseMoto(scoreList.get(i).getLevel());
							newScoreList.add(scoremodel);
						}
						String strJson = JSON.toJSONString(newScoreList);

						UnityPlayer.UnitySendMessage("Rank", "GetScore",
								strJson);
						dismissDialog(DIALOG_PROGRESS);
					}

					@Override
					public void requestControllerDidFail(
							RequestController aRequestController,
							Exception anException) {
						UnityPlayer.UnitySendMessage("Rank", "GetScore",
								"GetFail");
						dismissDialog(DIALOG_PROGRESS);
					}
				};
				myScoresController = new ScoresController(myObserver);
				myScoresController.setSearchList(SearchList
						.getGlobalScoreSearchList());
				myScoresController.setMode(Integer.parseInt(tmpGameMode));
				// A range of length 5 starting at rank 1 asks for global ranks 1 to 5 in the given
				// mode; fewer scores give a shorter array.
				myScoresController.setRangeLength(5);
				myScoresController.loadRangeAtRank(1);
				showDialog(DIALOG_PROGRESS);
			}
		});
	}

	public void UpdatePlayerName(String userName) {
		final String tmpUserName = userName;
		runOnUiThread(new Runnable() {
			public void run() {
				User user = Session.getCurrentSession().getUser();
				// Only the local user object changes here; the new login reaches the server
				// through submitUser below.
				user.setLogin(tmpUserName);

				/*
				 * We changed the user name so we need to submit the user
				 * object to the Scoreloop servers:
				 */
				RequestControllerObserver observer = new RequestControllerObserver() {

					@Override
					public void requestControllerDidReceiveResponse(
							RequestController aRequestController) {
						dismissDialog(DIALOG_PROGRESS);
						Toast.makeText(mContext, "UpdateSuccess!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void requestControllerDidFail(
							RequestController aRequestController,
							Exception anException) {
						dismissDialog(DIALOG_PROGRESS);
						if (anException instanceof RequestControllerException) {
							final RequestControllerException exception = (RequestControllerException) anException;
							/*
							 * The Scoreloop back end or this controller could
							 * return an error, e.g. when the new user name is
							 * already taken. The error detail codes tell the
							 * cause: 8 invalid e-mail, 4 login taken,
							 * 2 login too short, 1 invalid login.
							 */
							if (exception.hasDetail(8)) {
								// The e-mail check stands outside the chain below, so an e-mail
								// error can show beside one username message, while among details
								// 4, 2 and 1 only the first match is shown.
								Toast.makeText(mContext,
										"Invalid e-mail address",
										Toast.LENGTH_LONG).show();
							}
							if (exception.hasDetail(4)) {
								Toast.makeText(mContext,
										"This username is already taken",
										Toast.LENGTH_LONG).show();
							} else if (exception
									.hasDetail(2)) {
								Toast.makeText(mContext,
										"This username too short",
										Toast.LENGTH_LONG).show();
							} else if (exception
									.hasDetail(1)) {
								Toast.makeText(mContext, "Invalid username",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				};

				UserController userController = new UserController(observer);
				userController.setUser(user);
				showDialog(DIALOG_PROGRESS);
				userController.submitUser();
			}
		});
	}

	public void ShowTip(String tipMessage) {
		final String tmpMessage = tipMessage;
		runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread, so observers and billing callbacks can call it from any
				// thread.
				Toast.makeText(mContext, tmpMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	public void GetLanguage() {
		// getLanguage gives the lowercase language code, for example "en" in an English locale,
		// sent to Unity's "DataInit" object.
		final String language = Locale.getDefault().getLanguage();
		UnityPlayer.UnitySendMessage("DataInit", "GetLanguage", language);
	}

	/********************************************** Google IAB **************** */

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d("CrazyMoto", "Query Completed");
			// A failed query is sent again with the same listener and SKU list.
			if (result.isFailure()) {
				mHelper.queryInventoryAsync(mGotInventoryListener, list);
			} else {
				Log.d("CrazyMoto", "Query！Success");
				int list_count = list.size();
				// The SKUs are checked in list order, and only the first owned purchase whose
				// payload matches is consumed before the method returns; any others wait for a
				// later query.
				for (int i = 0; i < list_count; i++) {
					Purchase gasPurchase = inv.getPurchase(list.get(i));
					if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
						mHelper.consumeAsync(inv.getPurchase(list.get(i)),  
		                       mConsumeFinishedListener);  
						return;
					}
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {  
	        Log.d("CrazyMoto",  
	                "消耗操作完成. 产品为: " + purchase + ", 结果: " + result);  
	        if (result.isSuccess()) {  
	            String itemSKU = purchase.getSku();  
	            // Example: itemNum 3 sends "21000" to CoinsResult, and itemNum 5 or more sends
	            // "1080" to JewelsResult, whichever SKU was consumed.
	            if (itemNum < 5) 
	            	UnityPlayer.UnitySendMessage("Recharge_CallBack", "CoinsResult", "21000");
	            else
	            	UnityPlayer.UnitySendMessage("Recharge_CallBack", "JewelsResult", "1080");             
	            
	            ShowTip("buy Success!");  
	        } else {  
	            // A failed consume is only logged, so Unity gets no message and the purchase stays
	            // owned until a later inventory query consumes it.
	            Log.d("CrazyMoto",  
	                    "异常信息：" + result);  
	        } 
		}
	};

	private void initIAB() {
		// activity is set here, and StorePurchase passes it to launchPurchaseFlow.
		activity = MainActivity.this;
		base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(MainActivity.this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(true);
		// Start the setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("CrazyMoto", "init Completed.");
				if (!result.isSuccess()) {
					// When setup fails, initIAB runs again and builds a new helper and a new
					// setup.
					initIAB();
				} else {
					// The SKU list is filled only after setup succeeds, and the inventory query
					// that follows consumes any purchase still owned.
					list = new ArrayList<String>();
					list.add("com.velvario.crazymotor.3000");
					list.add("com.velvario.crazymotor.9000");
					list.add("com.velvario.crazymotor.21000");
					list.add("com.velvario.crazymotor.54000");
					list.add("com.velvario.crazymotor.84000");
					list.add("com.velvario.crazymotor.60");
					list.add("com.velvario.crazymotor.240");
					list.add("com.velvario.crazymotor.630");
					list.add("com.velvario.crazymotor.1080");
					list.add("com.velvario.crazymotor.1640");
					mHelper.queryInventoryAsync(mGotInventoryListener, list);
				}
			}
		});
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			int error_code = result.getResponse();
			// Failure and a payload mismatch both show "buy Fail!", and only a verified purchase
			// is consumed, which then triggers the reward message.
			if (result.isFailure()) {
				Log.d("CrazyMoto", "购买未完成.");
				ShowTip("buy Fail!");
			} else if (!verifyDeveloperPayload(purchase)) {
				ShowTip("buy Fail!");
				Log.d("CrazyMoto", "购买失败，验证不通过.");
			} else {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		// The comparison ignores case; purchases made through StorePurchase carry this payload,
		// because it is passed to launchPurchaseFlow.
		return payload.equalsIgnoreCase(p.getDeveloperPayload());
	}

	private boolean isSupport() {
		boolean isSupport = false;
		String country = Locale.getDefault().getCountry();
		int arrayCount = Constants.GoogleIABConstants.IAB_SUPPORT.length;
		for (int i = 0; i < arrayCount; i++) {
			// indexOf matches when the locale's country code appears anywhere inside an entry, not
			// only when it equals the entry.
			if (Constants.GoogleIABConstants.IAB_SUPPORT[i].indexOf(country) != -1) {
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	public void StorePurchase(int itemNum, String sku) {
		if (isSupport()) {
			// itemNum must be stored before the flow starts, because the consume listener reads it
			// after the purchase completes.
			this.itemNum = itemNum;
			// 10001 is the request code of this flow, and its result comes back through
			// onActivityResult to mHelper.
			mHelper.launchPurchaseFlow(activity, sku, 10001,
					mPurchaseFinishedListener, payload);
		} else {
			ShowTip("your country no support purchase!");
		}
	}
}
