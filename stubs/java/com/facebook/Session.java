// Stand-in for the Facebook SDK's Session: a process-wide session that opens at once, without a
// login screen, grants the permissions it is asked for and keeps the statuses posted through it.
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private final List<String> posts = new ArrayList<String>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		/**
		 * The activity is ignored; the SDK uses it to show the permission dialog, while this stub
		 * grants permissions at once.
		 */
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/**
	 * Opens the active session (creating it the first time) and reports its state to the callback,
	 * which also receives the later state changes. There is no login UI, so allowLoginUI changes
	 * nothing.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null) {
			activeSession = new Session();
		}
		Session session = activeSession;
		session.callback = callback;
		if (!session.isOpened()) {
			session.state = SessionState.OPENED;
		}
		callback.call(session, session.state, null);
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(permissions));
	}

	/**
	 * Grants the requested permissions and reports the updated session to its callback.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		state = SessionState.OPENED_TOKEN_UPDATED;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	/**
	 * Keeps the message as a new post and returns its id, the post's number in this session.
	 */
	synchronized String addPost(String message) {
		posts.add(message);
		return String.valueOf(posts.size());
	}
}
