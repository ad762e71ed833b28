/*
 * Shows the saved favorite quotes in a filterable list. The user can copy, share or delete a
 * quote, pick one as the day's quote, or back up and restore the whole set. A background task
 * builds a FavoritesAdapter, and the UI thread then attaches it and reapplies the text in the
 * filter box; delete and restore rerun that task. Picking a quote as today's returns its fields in
 * the result intent, which BaseMain reads in onActivityResult. Each action is tracked as an
 * analytics event, and the session is dispatched and stopped in onDestroy.
 */
package com.dorrivio.lib.quotes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrivio.lib.quotes.adapter.FavoritesAdapter;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.FavoritesPeer;
import com.dorrivio.lib.quotes.sys.Utils;
import com.dorrivio.lib.quotes.ui.Dlgs;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class BaseFavorites extends Activity implements AdapterView.OnItemClickListener {

	// Menu IDs
	private static final int MENU_SEND_BUFFER_ID = 2;
	private static final int MENU_SHARE_ID = 4;
	private static final int MENU_AS_TODAY_ID = 5;
	private static final int MENU_DELETE_ID = 6;
	private static final int MENU_BACKUP_ID = 7;
	private static final int MENU_RESTORE_ID = 8;

	// Forms
	private AdapterView.AdapterContextMenuInfo inf;

	// Controls
	private ListView lvList = null;
	private EditText etFilter = null;

	// Data
	private FavoritesAdapter adapter = null;
	
	private TextWatcher filterWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// The adapter stays null until the first load task runs. Each load applies the filter
		// text on its new adapter.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (adapter != null) {				
				adapter.getFilter().filter(s);
			}
		}
    };
    
	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		// Show the UI.
		setContentView(R.layout.favorites);

		// Init controls
		lvList = (ListView) findViewById(R.id.list);
		lvList.setEmptyView(findViewById(R.id.no_favorites));
		lvList.setOnCreateContextMenuListener(this);

		etFilter = (EditText) findViewById(R.id.et_filter);
    	etFilter.addTextChangedListener(filterWatcher);

		// Init Analytics
		initAnalytics();

		// Load data
		new TaskLoadFavorites().execute();
				
		// Only a state written by onSaveInstanceState holds this key, so the filter text is
		// restored after recreation but not on first launch. The adapter is usually still null
		// here, so the watcher skips it and the load task applies the text once it finishes.
		if (savedInstanceState != null && savedInstanceState.containsKey("non_first")) {			
			etFilter.setText(savedInstanceState.getString("filter"));
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// On restore, onCreate tests only whether this key is present; the stored value is never
		// read.
		outState.putBoolean("non_first", false);
		outState.putString("filter", etFilter.getText().toString());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		etFilter.removeTextChangedListener(filterWatcher);

		// Dispatch Analytics
		tracker.dispatch();
		tracker.stopSession();
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens, so the restore item appears only while a backup
		// exists at that moment.
		menu.clear();

		// Add menu item to export Favorites content
		menu.add(0, MENU_BACKUP_ID, 0, R.string.menu_backup).setIcon(android.R.drawable.ic_menu_save);

		// Add menu item to import Favorites content (if backup exists)
		if (Utils.favoritesCouldRestore()) {
			menu.add(0, MENU_RESTORE_ID, 0, R.string.menu_restore).setIcon(
					android.R.drawable.ic_menu_upload);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_BACKUP_ID:
			if (Utils.favoritesBackup(this)) {
				Toast.makeText(this, R.string.Message_Backup_Success,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.Message_Backup_Fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		case MENU_RESTORE_ID:
			if (Utils.favoritesRestore(this)) {
				// Reload list
				lvList.setAdapter(null);
				new TaskLoadFavorites().execute();

				Toast.makeText(this, R.string.Message_Restore_Success,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.Message_Restore_Fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected void initAnalytics() {
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			// A SQLiteException from either call is swallowed, so the activity opens even when
			// analytics setup fails.
			tracker.startNewSession(((BaseApplication)getApplication()).getAnalyicsKey(), 20, this);
		} catch (SQLiteException e) {
		}
	}

	/**
	 * This listener is registered only in TaskLoadFavorites.onPostExecute, so adapter is already
	 * set when a click arrives.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggle quote to selected or not-selected
		adapter.toggle(position);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		inf = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.add(0, MENU_SEND_BUFFER_ID, 0, R.string.menu_send_buff);
		menu.add(0, MENU_SHARE_ID, 0, R.string.menu_send);
		menu.add(0, MENU_AS_TODAY_ID, 0, R.string.menu_as_today);
		menu.add(0, MENU_DELETE_ID, 0, R.string.menu_delete);		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Fall back to the stored menu info when none is supplied
		if (info == null)
		{
			info = inf; 
		}			

		// The long-pressed row's position is resolved to its Content through the current adapter.
		Content cur = (Content)adapter.getItem(info.position);

		switch(item.getItemId()) {
		case MENU_SEND_BUFFER_ID:
			tracker.trackEvent("Actions", "Send", "ToBufferFav", 0);			
			Utils.sendToClipboard(this, cur);
			break;
		case MENU_SHARE_ID:
			tracker.trackEvent("Actions", "Send", "ToAppsFav", 0);
			Utils.shareQuote(this, cur);
			break;
		case MENU_DELETE_ID:
			if (cur != null) {
				tracker.trackEvent("Actions", "Favorites", "DeleteQuote", cur.getCategoryId());
				FavoritesPeer fp = new FavoritesPeer(this);
				// The row is removed by id, then the whole list is reloaded instead of changing
				// the adapter in place.
				fp.delete(cur.getId());
				new TaskLoadFavorites().execute();
			}
			break;
		case MENU_AS_TODAY_ID:
			tracker.trackEvent("Actions", "Send", "AsToday", 0);
			// The intent that started this activity is reused as the result. BaseMain accepts it
			// only if both quote and author are present, and defaults the two ids to -1 when they
			// are absent.
			Intent i = getIntent();
			i.putExtra("quote", cur.getText());
			i.putExtra("author", cur.getAuthor());
			i.putExtra("category", cur.getCategory());
			i.putExtra("category_id", cur.getCategoryId());
			i.putExtra("lang_id", cur.getLangId());
			setResult(RESULT_OK, i);
			finish();
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs are built by id through the shared Dlgs factory, as in BaseMain.
		return Dlgs.createDialog(this, id);
	}
	
	/* NESTED ASYNC TASKS */
	class TaskLoadFavorites extends AsyncTask<Integer, Void, Void> {
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Integer... params) {
			// The adapter is built off the UI thread. The field is replaced here, but the ListView
			// keeps showing the previous adapter until onPostExecute.
			adapter = new FavoritesAdapter(BaseFavorites.this);
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {	
			lvList.setAdapter(adapter);
			// The current filter text is reapplied because text typed or restored earlier either
			// reached an older adapter or was skipped while adapter was null.
			adapter.getFilter().filter(etFilter.getText());
			lvList.setOnItemClickListener(BaseFavorites.this);
		}
	}
}
