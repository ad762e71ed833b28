// Stand-in for the Facebook SDK's Request: a status update that is posted to the stand-in Session
// instead of the Graph API.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

import java.util.Collections;

public class Request {
	private final Session session;
	private final String message;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Session session, String message, Callback callback) {
		this.session = session;
		this.message = message;
		this.callback = callback;
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback);
	}

	Callback getCallback() {
		return callback;
	}

	/**
	 * Posts the message. The response holds the new post's id, or an error when the session is not
	 * open with the publish_actions permission.
	 */
	Response run() {
		if (session == null || !session.isOpened() || !session.getPermissions().contains("publish_actions")) {
			return new Response(null, new FacebookRequestError(200, "The session is not open with the publish_actions permission"));
		}
		String id = session.addPost(message);
		return new Response(new GraphObject(new JSONObject(Collections.singletonMap("id", id))), null);
	}
}
