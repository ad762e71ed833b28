/*
 * Fetches the category list for the saved language in the background. The main screen's loading
 * indicator is shown before the request and hidden when the result arrives. The result then opens
 * the categories dialog, or a no-network toast when the list is empty.
 */
package com.dorrivio.lib.quotes.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dorrivio.lib.quotes.BaseMain;
import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.Category;
import com.dorrivio.lib.quotes.dlg.CategoriesDialog;
import com.dorrivio.lib.quotes.network.Protocol;
import com.dorrivio.lib.quotes.sys.Preferences;

import java.util.ArrayList;

/**
 * Task for loading categories.
 * After loading categories it will call dialog with categories.
 */
public class CategoriesLoadTask extends AsyncTask<Integer, Void, ArrayList<Category>> {

	private BaseMain context;

	public CategoriesLoadTask(BaseMain context) {
		this.context = context;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		context.setLoading(true);
	}

	@Override
	public ArrayList<Category> doInBackground(Integer... params) {
		return Protocol.protocolGetCategories(context, Preferences.loadCurrentLanguage(context));
	}

	@Override
	public void onPostExecute(ArrayList<Category> categories) {
		// If the activity is finishing, all UI work is skipped, including hiding the indicator; an
		// empty list is treated as no network.
		if (context !=null && !context.isFinishing()) {
			context.setLoading(false);
			if (categories.isEmpty())
				Toast.makeText(context, R.string.msg_no_network_short, Toast.LENGTH_LONG).show();
			else
				new CategoriesDialog(context, categories).show();
		}
	}
}
