// Stand-in for the Twitter Android client's TwitterError: an error of a Twitter request.
package com.twitter.android;

public class TwitterError extends Exception {
	public TwitterError(String message) {
		super(message);
	}
}
