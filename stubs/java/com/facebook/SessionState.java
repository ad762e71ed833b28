// Stand-in for the Facebook SDK's SessionState: the states a stand-in Session goes through.
package com.facebook;

/**
 * The SDK's enum also has opening and closed states.
 */
public enum SessionState {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED
}
