/*
 * Drives the background path under Robolectric: two widgets are placed on a shadowed home screen,
 * the scheduled alarm's saved intent is broadcast by hand, and after the load the notification,
 * the update broadcast and both widget texts are checked. Other tests change the saved settings or
 * the DataManager directly and check the alarm, the notification choice and the widgets' cut
 * texts. Host supplies the server and the application before each test.
 */
package com.dorrivio.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.sys.Preferences;
import com.dorrivio.lib.quotes.sys.ServiceRoutines;
import com.dorrivio.lib.quotes.sys.Settings;
import com.dorrivio.lib.quotes.widget.WidgetLine;
import com.dorrivio.lib.quotes.widget.WidgetSquare;
import com.dorrivio.server.QuotesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

/**
 * Background updates through the alarm, the notification, and the home-screen widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.HomeScreen.class)
public class BackgroundTest {

	/**
	 * The home screen, as the widget host: an update of a provider goes to each of its widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Routing a provider-wide update to every id created for that provider lets getViewFor
			// show what each widget received.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Context app;
	private ShadowAppWidgetManager widgets;
	private int line;
	private int square;

	@Before
	public void placeWidgets() throws Exception {
		Host.server(QuotesServer.DEFAULT_VERSION);
		app = Host.app();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		line = widgets.createWidget(WidgetLine.class, R.layout.widget);
		square = widgets.createWidget(WidgetSquare.class, R.layout.widget);
	}

	private String message(int widget) {
		return ((TextView) widgets.getViewFor(widget).findViewById(R.id.message)).getText().toString();
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private void fireAlarm() {
		// Sending the alarm's saved intent reaches ServiceRoutines.onReceive as the alarm would,
		// without moving the clock.
		app.sendBroadcast(shadowOf(alarm().operation).getSavedIntent());
	}

	private ArrayList<Notification> notifications() {
		return new ArrayList<Notification>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
	}

	@Test
	public void theAlarmLoadsDueQuotesNotifiesAndRefreshesTheScreenAndTheWidgets() {
		// Before any load the line widget shows the loading text, and the alarm already exists
		// with the default 24-hour interval.
		assertEquals(app.getString(R.string.Message_Loading), message(line));
		assertEquals(Settings.INTERVAL_24_HOURS, alarm().interval);
		final ArrayList<Intent> updates = new ArrayList<Intent>();
		// Collects the main screen's update broadcasts so the base_update flag can be checked
		// after the load.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates.add(intent);
			}
		}, new IntentFilter("com.dorrivio.quotes.UPDATE"));

		fireAlarm();
		Host.waitForQuotes();
		Content quote = Host.dm().currentContent();
		Notification notification = notifications().get(0);
		// The notification text is the current quote in its printed form, the same string both
		// widgets show.
		assertEquals(quote.toPrint(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(R.string.notification_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(updates.get(0).getBooleanExtra("base_update", false));
		assertEquals(quote.toPrint(), message(line));
		assertEquals(quote.toPrint(), message(square));

		// Quotes loaded a moment ago are not due against 24 hours less the one-minute slack, so
		// this alarm must not start another load.
		fireAlarm();
		assertFalse(Host.dm().isLoadingStarted());
	}

	@Test
	public void withNotificationsOffTheAlarmLoadsWithoutNotification() {
		Preferences.saveShowNotifications(app, false);
		fireAlarm();
		Host.waitForQuotes();
		// The saved choice alone suppresses the notification, although the alarm asked for one.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void theAlarmFollowsTheSavedInterval() {
		Preferences.saveCurrentInterval(app, Settings.INTERVAL_6_HOURS);
		// initAlarm must run again for a changed interval to reach the alarm.
		ServiceRoutines.initAlarm(app);
		assertEquals(Settings.INTERVAL_6_HOURS, alarm().interval);
	}

	@Test
	public void widgetsCutLongQuotesAndTheirTapOpensTheApp() {
		StringBuilder text = new StringBuilder();
		// Repeats a sentence until the text passes 200 characters, longer than either widget
		// shows.
		while (text.length() < 200) {
			text.append("Nothing is more fatal to health than an over care of it. ");
		}
		Host.dm().addContentToBuffer(new Content(text.toString(), "Franklin"));
		// Notifies without a notification, so only the screen and the widgets get the change.
		ServiceRoutines.notifyObservers(app, false, false);
		Host.idle();
		// The line widget cuts to 120 characters with the "..." included; the square widget shows
		// 180.
		assertEquals(120, message(line).length());
		assertTrue(message(line).endsWith("..."));
		assertEquals(180, message(square).length());

		widgets.getViewFor(line).findViewById(R.id.message).performClick();
		// The click's result arrives asynchronously, so the test waits until an activity start is
		// recorded.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		Intent started = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
	}
}
