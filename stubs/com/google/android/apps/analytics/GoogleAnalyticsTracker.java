/*
 * Stand-in for the Google Analytics for Android SDK (v1), which no registry serves. With no
 * analytics server to be had, each page view and event is written to the device log under the
 * tag GoogleAnalyticsTracker, with the account id; nothing is sent anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
		this.accountId = accountId;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		// The dispatch period is dropped: the SDK sends queued hits every that many seconds, while
		// this stub logs each hit at once.
		start(accountId, context);
	}

	/** Every hit is logged whatever this says. */
	public void setDebug(boolean debug) {
	}

	public void trackPageView(String page) {
		Log.i(TAG, accountId + " page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, accountId + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
