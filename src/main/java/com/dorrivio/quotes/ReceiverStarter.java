/*
 * Starts MainActivity when it receives the start-app action that both widgets send on tap.
 */
package com.dorrivio.quotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverStarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equalsIgnoreCase on the constant also handles an intent with no action.
		if ("com.dorrivio.quotes.START_APP".equalsIgnoreCase(intent.getAction())) {
			final Intent i = new Intent(context, MainActivity.class);
			// A receiver's Context is not an activity, so the launch needs a new task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
