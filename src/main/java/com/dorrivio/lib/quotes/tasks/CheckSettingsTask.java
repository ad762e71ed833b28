package com.dorrivio.lib.quotes.tasks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.BaseMain;
import com.dorrivio.lib.quotes.network.Protocol;
import com.dorrivio.lib.quotes.network.SettingsResponce;
import com.dorrivio.lib.quotes.ui.Dlgs;

/**
 * Task for checking settings.
 * It checks application version and if it is not actual then call proper dialog.
 * Also it checks for other application settings from server.
 */
public class CheckSettingsTask extends AsyncTask<Integer, Void, SettingsResponce> {
    
	private BaseMain context;
	
    public CheckSettingsTask(BaseMain context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
    	super.onPreExecute();
    }

    @Override
    public SettingsResponce doInBackground(Integer... params) {
    	return Protocol.protocolCheck(context);
    }

    @Override
    public void onPostExecute(SettingsResponce results) {
    	if (context !=null && !context.isFinishing()) {
	    	// A null response shows the no-connection dialog. Otherwise the server settings are
	    	// stored on the application before the version check.
	    	if (results!=null) {
	    		BaseApplication bapp = (BaseApplication) context.getApplication();
	    		bapp.setServerSettings(results);
	    		try {
		    		PackageManager pm = context.getPackageManager();
		        	PackageInfo pi = pm.getPackageInfo(bapp.getAppPackage(), 0);
		        	String currentVersion = pi.versionName;
		        	String currentServerVersion = results.getVersion();
		        	if (currentServerVersion != null && currentVersion != null) {
		        		// Drops the last dot-separated part of each version before comparing. For
		        		// example, "2.3.1" and "2.3.4" both become "2.3", so no dialog appears,
		        		// while "2.4.0" against "2.3.1" shows the update dialog. A name with no
		        		// dot makes substring throw, and the catch below skips the dialog.
		        		currentServerVersion = currentServerVersion.substring(0, currentServerVersion.lastIndexOf("."));
		        		currentVersion = currentVersion.substring(0, currentVersion.lastIndexOf("."));
		        		if (!currentVersion.equalsIgnoreCase(currentServerVersion)) 
		        			context.showDialog(Dlgs.DLG_UPDATE);
		        	}
	    		} 
	    		catch (Exception e) {
	    		}
	    	}
	    	else
	    		context.showDialog(Dlgs.DLG_NO_CONN);
    	}
    }
}
