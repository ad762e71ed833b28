// Stand-in for Google Analytics' GoogleAnalyticsTracker: queues hits in memory and, on dispatch,
// writes them to the log instead of sending them.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;

	private String accountId;
	private final List<String> hits = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	/**
	 * Hits are only sent by dispatch(), so dispatchPeriod is not used.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		// The context is ignored too: hits stay in this list and are lost with the process, unlike
		// the library, which stores them on the device until dispatched.
		this.accountId = accountId;
	}

	public void trackPageView(String page) {
		hits.add("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/**
	 * Logs the queued hits and empties the queue.
	 */
	public void dispatch() {
		for (String hit : hits) {
			Log.i(TAG, accountId + ": " + hit);
		}
		hits.clear();
	}

	public void stopSession() {
		accountId = null;
	}
}
