/*
 * Downloads quotes for the saved categories and language in the background, adds them to the data
 * manager's buffer and notifies observers. A loading flag on the data manager keeps two loads from
 * overlapping: onPreExecute cancels this task when another load is running and otherwise sets the
 * flag, and onPostExecute clears it. The loading indicator is touched only when the context is the
 * main screen.
 */
package com.dorrivio.lib.quotes.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.BaseMain;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.network.Protocol;
import com.dorrivio.lib.quotes.sys.Preferences;
import com.dorrivio.lib.quotes.sys.ServiceRoutines;

/**
 * Task for quotes loading.
 * It loads quotes from server, collects them by the buffer and notifies observers about this.
 */
public class QuotesLoadTask extends AsyncTask<Integer, Void, Content[]> {

    private Context context;
    private boolean showNotification;
    private boolean fullUpdate;

    public QuotesLoadTask(Context context, boolean fullUpdate, boolean showNotification) {
        this.context = context;
        this.showNotification = showNotification;
        this.fullUpdate = fullUpdate;
    }

    @Override
    public void onPreExecute() {
    	super.onPreExecute();
    	BaseApplication bapp = (BaseApplication)context.getApplicationContext();
    	// A task cancelled here gets onCancelled instead of onPostExecute, so it never clears the
    	// flag that the running load set.
    	if (bapp.getDataManager().isLoadingStarted()) 
    		cancel(true);
    	else { 
    		bapp.getDataManager().setLoadingStarted(true);
    	}
    	if (context instanceof BaseMain)
    		((BaseMain)context).setLoading(true);
    	}

    @Override
    public Content[] doInBackground(final Integer... args) {
        return Protocol.protocolGetQuotes(context, 
        								  Preferences.loadCurrentCategories(context),
        								  Preferences.loadCurrentLanguage(context),
        								  fullUpdate);
    }

    @Override
    public void onPostExecute(Content[] results) {
    	BaseApplication bapp = (BaseApplication) context.getApplicationContext();
    	// A null or empty result leaves the buffer and observers alone, but the flag and indicator
    	// are still reset below.
    	if (results != null && results.length > 0) {
    		bapp.getDataManager().addContentToBuffer(results, fullUpdate);
			// notify observers
    		ServiceRoutines.notifyObservers(context, showNotification, true);
    	}
    	bapp.getDataManager().setLoadingStarted(false);
    	if (context instanceof BaseMain)
    		((BaseMain)context).setLoading(false);
    }
}
