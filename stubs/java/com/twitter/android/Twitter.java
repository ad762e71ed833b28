// Stand-in for the Twitter Android client's Twitter class: authorizes at once with generated tokens
// and keeps the statuses posted through it instead of sending them.
package com.twitter.android;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Twitter {
	private String accessToken;
	private String secretToken;
	private final List<String> statuses = new ArrayList<String>();

	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(DialogError e);

		void onTwitterError(TwitterError e);

		void onCancel();
	}

	/**
	 * The icon is the one of the login dialog, which this stand-in does not show.
	 */
	public Twitter(int iconResId) {
	}

	/**
	 * Hands the listener this client's tokens, generated on the first call and reused after.
	 */
	public void authorize(Activity activity, String consumerKey, String consumerSecret, DialogListener listener) {
		// The consumer key and secret are not checked here, so any pair authorizes, unlike
		// Twitter's OAuth.
		if (accessToken == null) {
			accessToken = UUID.randomUUID().toString();
			secretToken = UUID.randomUUID().toString();
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("secret_token", secretToken);
		listener.onComplete(values);
	}

	/**
	 * Keeps the "status" parameter as a new status and returns it as JSON with its number as id.
	 * Every request is taken as a status update: the path is not looked at.
	 */
	public synchronized String request(String path, Bundle params) throws TwitterError {
		if (accessToken == null) {
			throw new TwitterError("Not authorized");
		}
		String status = params.getString("status");
		statuses.add(status);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("id", statuses.size());
		result.put("text", status);
		return new JSONObject(result).toString();
	}
}
