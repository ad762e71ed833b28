/*
 * Starts the server with the version from the server.version property, or the default, then starts
 * MainActivity through Host. It prints the category, quote and author lines of the first loaded
 * quote. A showing alert, such as the update offer, is printed by its title. The server is stopped
 * at the end so the JVM's shared server does not outlive the run.
 */
package com.dorrivio.quotes;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivio.server.QuotesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start here (not a test; the default test run leaves it out): the quotes server
 * replacement starts, MainActivity starts under Robolectric as the launcher starts it, and what
 * the main screen shows once the quotes are loaded is printed. -Dserver.version=X.Y.Z makes the
 * server announce another version.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = Host.startMain(System.getProperty("server.version", QuotesServer.DEFAULT_VERSION));
		ViewGroup quote = (ViewGroup) ((ViewGroup) main.findViewById(R.id.content_gallery)).getChildAt(0);
		System.out.println("Category: " + ((TextView) main.findViewById(R.id.tv_category)).getText());
		System.out.println("Quote:    " + ((TextView) quote.getChildAt(0)).getText());
		System.out.println("Author:   " + ((TextView) quote.getChildAt(1)).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:   " + Shadows.shadowOf(dialog).getTitle());
		}
		Host.stopServer();
	}
}
