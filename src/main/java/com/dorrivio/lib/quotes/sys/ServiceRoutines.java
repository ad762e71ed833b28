/*
 * Schedules a repeating wall-clock alarm whose broadcast comes back to onReceive, which asks
 * loadContent for a full update with a notification. loadContent starts a QuotesLoadTask only when
 * forced or when DataManager reports the quotes due, so an early or repeated alarm does not
 * reload. notifyObservers fans each change out to the main screen, both widget providers and, when
 * asked, the notification bar.
 */
package com.dorrivio.lib.quotes.sys;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.tasks.QuotesLoadTask;
import com.dorrivio.lib.quotes.widget.WidgetLine;
import com.dorrivio.lib.quotes.widget.WidgetSquare;

/**
 * Background updates: the repeating alarm (this class is its receiver, named in the manifest),
 * quotes loading, and telling the main screen, the widgets and the user about new quotes.
 */
@SuppressWarnings("deprecation")
public class ServiceRoutines extends BroadcastReceiver {

	private static final int NOTIFICATION_ID = 1;

	/**
	 * Sets the repeating alarm at the saved update interval, replacing an earlier one.
	 */
	public static void initAlarm(Context context) {
		long interval = Preferences.loadCurrentInterval(context);
		// The same component, request code 0 and no flags give the same PendingIntent each time,
		// which is why a new setRepeating call replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context, ServiceRoutines.class), 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake a sleeping device; the first run comes one full interval from now, 24
		// hours with the default.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pi);
	}

	// The alarm: new quotes when they are due, with a notification
	@Override
	public void onReceive(Context context, Intent intent) {
		loadContent(context, false, true, true);
	}

	/**
	 * Starts loading quotes, at once when forced, else only when the loaded ones are due for
	 * rotation. A full update replaces the loaded quotes, otherwise new ones are appended.
	 */
	public static void loadContent(Context context, boolean force, boolean fullUpdate, boolean showNotification) {
		// Needs the application object to be a BaseApplication, which supplies the DataManager.
		DataManager dm = ((BaseApplication) context.getApplicationContext()).getDataManager();
		if (force || dm.needRotateContent()) {
			new QuotesLoadTask(context, fullUpdate, showNotification).execute();
		}
	}

	/**
	 * Tells the main screen and both widgets that the quotes changed and, when asked and the user
	 * wants notifications, shows the current quote in a notification that opens the app.
	 */
	public static void notifyObservers(Context context, boolean showNotification, boolean baseUpdate) {
		Intent update = new Intent("com.dorrivio.quotes.UPDATE");
		update.putExtra("base_update", baseUpdate);
		context.sendBroadcast(update);
		// Explicit intents name each widget provider class, so they reach the widgets without an
		// intent filter.
		context.sendBroadcast(new Intent("eQuotes-update-4x1", null, context, WidgetLine.class));
		context.sendBroadcast(new Intent("eQuotes-update-3x3", null, context, WidgetSquare.class));

		Content quote = ((BaseApplication) context.getApplicationContext()).getDataManager().currentContent();
		// No notification while nothing is loaded, since currentContent is then null.
		if (showNotification && quote != null && Preferences.loadShowNotifications(context)) {
			Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ico_notification)
					.setContentTitle(context.getText(R.string.notification_title))
					.setContentText(quote.toPrint())
					.setContentIntent(PendingIntent.getActivity(context, 0, start, 0))
					.setAutoCancel(true)
					.build();
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id makes each new notification replace the previous one instead of
			// stacking.
			nm.notify(NOTIFICATION_ID, notification);
		}
	}
}
