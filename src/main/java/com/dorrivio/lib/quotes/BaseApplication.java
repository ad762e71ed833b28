/*
 * Holds process-wide state for the app: a DataManager built at start-up, a ThemesManager field, a
 * map of local settings and the last settings object received from the server. Activities reach
 * this state by casting the application context, as BaseMain and BaseFavorites do.
 */
package com.dorrivio.lib.quotes;

import android.app.Application;

import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.network.SettingsResponce;
import com.dorrivio.lib.quotes.sys.ServiceRoutines;
import com.dorrivio.lib.quotes.ui.ThemesManager;

import java.util.HashMap;

public class BaseApplication extends Application {

	// Theme manager
	protected ThemesManager themesManager = null;

	// Data Manager
	protected DataManager dataManager = null;

	// Local settings
	protected HashMap<String, Object> settingsLocal = null;

	// Settings from Server
	protected SettingsResponce settingsServer = null;

	@Override
	public void onCreate() {
		// The map is created first so the getters below always find one. They return null for any
		// key not yet put, so isPaid can return a null Boolean.
		settingsLocal = new HashMap<String, Object>();

		// Init Alarm Service
		ServiceRoutines.initAlarm(getApplicationContext());

		super.onCreate();

		// Init application
		initApplication();
	}

	/**
	 * This overridable hook runs after super.onCreate. getDataManager returns null until it has
	 * run.
	 */
	protected void initApplication() {
		dataManager = new DataManager(this);
	}

	public ThemesManager getThemesManager() {
		return themesManager;
	}
	
	public DataManager getDataManager() {
		return dataManager;
	}

	public String getAnalyicsKey() {
		return (String) settingsLocal.get("analytics_key");
	}

	public String getAppPackage() {
		return (String) settingsLocal.get("app_package");
	}

	public Boolean isPaid() {
		return (Boolean) settingsLocal.get("is_paid");
	}

	public SettingsResponce getServerSettings() {
		return settingsServer;
	}

	public void setServerSettings(SettingsResponce responce) {
		settingsServer = responce;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
