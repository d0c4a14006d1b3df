/*
 * Wraps Google Play's in-app billing service behind callbacks: startSetup binds the service and
 * stores it in mService, which every later call uses directly, so queries, purchases and consumes
 * must wait until setup has reported success. Inventory and consume calls are posted to the
 * main-thread handler, and a purchase is finished by handleActivityResult, which the Activity must
 * forward its results to. Every outcome reaches the caller as an IabResult built by result.
 */
package com.velvario.crazymoto.googleplay.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

/** Google Play's in-app billing, API 3; listeners run on the main thread; signatures aren't checked. */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/**
	 * Used for the helper's own failures: a RemoteException, unparseable purchase JSON, or a
	 * purchase result with no data.
	 */
	public static final int IABHELPER_ERROR = -1000;

	private final Context mContext;
	/**
	 * Bound to the main looper, so posted listener calls run on the UI thread whichever thread
	 * created the helper.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	private IInAppBillingService mService;
	/**
	 * Set only while a buy screen is open; handleActivityResult matches against mRequestCode and
	 * clears mPurchaseListener.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * base64PublicKey is not stored; only the application context is kept and used for binding.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * With debug logging on, each result is logged under the tag IabHelper as message and code,
	 * e.g. "Setup: 0".
	 */
	private IabResult result(int response, String message) {
		if (mDebugLog) {
			Log.d("IabHelper", message + ": " + response);
		}
		return new IabResult(response, message);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		mContext.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// A RemoteException becomes IABHELPER_ERROR so the setup listener is still
					// called.
					response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				}
				listener.onIabSetupFinished(result(response, "Setup"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// A later reconnect runs onServiceConnected again, which resets mService and calls
				// the setup listener a second time.
				mService = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs on the main thread via the handler; moreSkus is never read, so only owned purchases are
	 * returned.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener, List<String> moreSkus) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				int response;
				try {
					Bundle owned = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
					// A Bundle without RESPONSE_CODE gives 0 here, which counts as OK.
					response = owned.getInt("RESPONSE_CODE");
					if (response == BILLING_RESPONSE_RESULT_OK) {
						// One malformed entry makes the whole result IABHELPER_ERROR, though
						// purchases parsed before it stay in inv.
						for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
							inv.addPurchase(new Purchase(data));
						}
					}
				} catch (RemoteException | JSONException e) {
					response = IABHELPER_ERROR;
				}
				listener.onQueryInventoryFinished(result(response, "Inventory"), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		int response;
		try {
			Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
			response = buy.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
				act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Stored only after the buy screen has started; if starting throws, the failure
				// path below reports instead.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				return;
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			response = IABHELPER_ERROR;
		}
		// Posted rather than called at once, so the listener never runs inside this call; a
		// buy-intent answer of 1 reaches it as response 1 with a null purchase.
		final IabResult failure = result(response, "Buy " + sku);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(failure, null);
			}
		});
	}

	/**
	 * Returns false for other request codes or when no purchase is waiting, so the Activity can
	 * pass every result here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so a repeated result for the same code returns false
		// instead of finishing twice.
		mPurchaseListener = null;
		// A resultCode other than RESULT_OK counts as a user cancel (1) and missing data as a
		// helper error; an absent RESPONSE_CODE extra gives 0, so data carrying only
		// INAPP_PURCHASE_DATA succeeds.
		int response = resultCode != Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", 0);
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			} catch (JSONException e) {
				response = IABHELPER_ERROR;
			}
		}
		listener.onIabPurchaseFinished(result(response, "Purchase"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				}
				// The listener gets the same Purchase back, so it can tell which item was used up.
				listener.onConsumeFinished(purchase, result(response, "Consume " + purchase.getSku()));
			}
		});
	}
}
