// Stand-in for the Twitter Android client's DialogError: an error of the login dialog.
package com.twitter.android;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
