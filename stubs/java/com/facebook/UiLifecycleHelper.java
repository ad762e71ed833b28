// Stand-in for the Facebook SDK's UiLifecycleHelper: the stand-in Session lives for the whole
// process and has no login activity, so most lifecycle calls have nothing to do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Nothing to restore: the active session is kept in memory, not in the bundle.
	}

	/**
	 * Reports the active session's current state to the callback, if there are both.
	 */
	public void onResume() {
		Session session = Session.getActiveSession();
		if (callback != null && session != null) {
			callback.call(session, session.getState(), null);
		}
	}

	/**
	 * The SDK's helper removes its session callback here; this stub never registers one.
	 */
	public void onPause() {
		// Nothing to stop.
	}

	public void onSaveInstanceState(Bundle outState) {
		// Nothing to save: the active session is kept in memory, not in the bundle.
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No login activity is started, so no result belongs to this helper.
	}

	public void onDestroy() {
		// Nothing to release.
	}
}
