/*
 * Keeps this home screen widget showing the current quote from the application's data manager.
 * Each framework callback, and any broadcast with the refresh action, first stores the Context in
 * a field and then calls updateUI, which reads that field. The quote text is capped at 120
 * characters, and tapping it sends the start-app broadcast.
 */
package com.dorrivio.lib.quotes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.Content;

public class WidgetLine extends AppWidgetProvider {

	/**
	 * Set before every updateUI call and cleared by onDisabled, so an update arriving after the
	 * last widget is removed draws nothing.
	 */
	private Context context;

	@Override
	public void onEnabled(Context context) {
		this.context = context;
		updateUI();
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		this.context = null;
		super.onDisabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		updateUI();
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Explicit refresh request for all instances of this widget
		if (action != null && action.equals("eQuotes-update-4x1")) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Asks the manager for every placed instance of this provider, so one broadcast
			// refreshes them all.
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetLine.class)));
		} else {
			super.onReceive(context, intent);
		}
	}

	// --------------------------------------------------------------------------
	// Private methods

	/**
	 * Refreshes the widget with the current quote.
	 */
	private void updateUI() {
		if (context != null) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			// Shown as-is when the data manager has no current content yet.
			CharSequence msg = context.getText(R.string.Message_Loading);
			BaseApplication application = (BaseApplication) context.getApplicationContext();
			Content quote = application.getDataManager().currentContent();
			if (quote != null) {
				msg = quote.toPrint();
				// Longer text keeps its first 117 characters plus "...", so a 150-character quote
				// is shown as exactly 120 characters.
				if (msg.length() > 120) {
					msg = msg.subSequence(0, 117) + "...";
				}
			}
			views.setTextViewText(R.id.message, msg);
			// Permet de lancer un PendingIntent contenant un Intent, ici pour lancer l'application principale.
			Intent intent = new Intent("com.dorrivio.quotes.START_APP");
			// The broadcast carries the action that ReceiverStarter matches to launch
			// MainActivity.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.message, pendingIntent);
			// Mettre à jour le widget en lui envoyant la vue créée.
			ComponentName widget = new ComponentName(context, WidgetLine.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Updating by ComponentName gives all instances the same views, so the ids passed to
			// onUpdate are not needed to pick them.
			appWidgetManager.updateAppWidget(widget, views);
		}
	}
}
