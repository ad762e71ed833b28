/*
 * Shared test helpers keep one quotes server replacement per JVM in static fields. The server is
 * reused while the requested version stays the same and restarted when the version changes. Tests
 * reach the app and its DataManager through Robolectric's application. They wait on background
 * work by idling the main looper in a polling loop. startMain ties these together in order: server
 * first, then the launcher's intent, then a wait until the first quotes are in.
 */
package com.dorrivio.quotes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.server.QuotesServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the quotes server replacement on this machine, the app's
 * start as the launcher does it, and waiting for the app's background work.
 */
public class Host {
	/**
	 * Static, so one server outlives a test and serves later tests in the same JVM; stopServer is
	 * the only place it is dropped.
	 */
	private static QuotesServer server;
	private static String serverVersion;

	// Runs the server replacement announcing this version
	public static void server(String version) throws IOException {
		// A running server with the same version is kept. Any other version stops the old server
		// first, since the new one starts on the same default port.
		if (server != null && version.equals(serverVersion)) {
			return;
		}
		stopServer();
		server = QuotesServer.start(QuotesServer.DEFAULT_PORT, version, QuotesServer.DEFAULT_DATA);
		serverVersion = version;
	}

	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	public static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	public static DataManager dm() {
		return app().getDataManager();
	}

	// Runs the main looper until the condition holds, with the background threads at work
	public static void waitFor(BooleanSupplier condition) {
		// Idles before each check so results posted to the main looper count. The check fails at
		// step 1501, after about 15 seconds of 10 ms sleeps.
		for (int step = 0; ; step++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (step > 1500) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// Runs what is queued on the main looper
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Waits until no quotes load runs and quotes are there
	public static void waitForQuotes() {
		waitFor(() -> !dm().isLoadingStarted() && dm().currentContent() != null);
	}

	/**
	 * Starts the app's launcher activity as the launcher does, with the server replacement
	 * running, and waits for the first quotes.
	 */
	public static MainActivity startMain() throws IOException {
		return startMain(QuotesServer.DEFAULT_VERSION);
	}

	public static MainActivity startMain(String serverVersion) throws IOException {
		server(serverVersion);
		Context context = app();
		// The launch intent makes the activity start as it does from the launcher, not from a bare
		// intent.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		waitForQuotes();
		return main;
	}
}
