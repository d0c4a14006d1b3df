/*
 * Starts MainActivity under Robolectric with a billing stub and replays game calls read from the
 * calls system property, printing after each one the new log lines, toasts and dialogs it caused.
 * start is shared with MainActivityTest; play turns each text call into a reflective invocation
 * and then drains the main looper so posted answers appear in the same report.
 */
package com.velvario.crazymoto.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/** The example: plays the game, calling the methods that -Dcalls names, and prints what comes of each. */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/**
	 * Counts of log lines, toasts and dialogs already printed, so each report shows only what is
	 * new.
	 */
	private int logs, toasts, dialogs;

	/** Starts MainActivity, installed with a debug signature, beside Play's billing. */
	static MainActivity start(IInAppBillingService.Stub billing) {
		Application app = RuntimeEnvironment.getApplication();
		// Sets the installed package's signatures to one fixed value before the activity is
		// created.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("308201dd30820146a0030201020204") };
		// A bind to this component returns billing, so IabHelper's bind to the com.android.vending
		// package connects to the stub.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		// setup creates, starts and resumes the activity; the idle then runs the posted setup and
		// inventory work before returning.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void play() throws Exception {
		MainActivity activity = start(new IInAppBillingService.Stub());
		report("start");
		// E.g. -Dcalls="SubmitScore 1200 1 2;GetTop5 1" runs SubmitScore("1200","1","2") and then
		// GetTop5("1"); with no property the single empty call matches no method.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+", 2);
			// Every public method with that name is called, inherited ones and overloads included,
			// each reported separately.
			for (Method method : MainActivity.class.getMethods()) {
				if (method.getName().equals(words[0])) {
					Class<?>[] types = method.getParameterTypes();
					// Splits into as many values as there are parameters, the last taking the
					// rest; a method with parameters but no arguments given throws here.
					String[] values = types.length == 0 ? new String[0] : words[1].split("\\s+", types.length);
					Object[] args = new Object[types.length];
					for (int i = 0; i < args.length; i++) {
						// Only int and String parameters are handled; a non-number for an int
						// throws NumberFormatException.
						args[i] = types[i] == int.class ? Integer.valueOf(values[i]) : values[i];
					}
					method.invoke(activity, args);
					shadowOf(Looper.getMainLooper()).idle();
					report(call.trim());
				}
			}
		}
	}

	private void report(String call) {
		System.out.println("> " + call);
		List<ShadowLog.LogItem> logItems = ShadowLog.getLogs();
		for (; logs < logItems.size(); logs++) {
			if (logItems.get(logs).tag.matches("Unity|Ads|CrazyMoto|IabHelper"))
				System.out.println("  log " + logItems.get(logs).tag + ": " + logItems.get(logs).msg);
		}
		// Only the latest toast is printed, even when several were shown since the last report.
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			// Each shown dialog is read as an AlertDialog; title and message are printed with no
			// separator.
			ShadowAlertDialog dialog = shadowOf((AlertDialog) shown.get(dialogs));
			System.out.println("  dialog: " + dialog.getTitle() + dialog.getMessage()
					+ (shown.get(dialogs).isShowing() ? "" : " (closed)"));
		}
	}
}
