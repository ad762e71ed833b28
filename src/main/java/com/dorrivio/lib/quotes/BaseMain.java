/*
 * Drives the main quote screen: a swipeable content gallery, the current category title, and
 * buttons to pick categories, share the current quote or add it to favorites. The current quote is
 * read from the DataManager held by BaseApplication. That quote is refreshed by an update
 * broadcast, by a quote picked in BaseFavorites and by language or category changes. Settings and
 * favorites screens are started for a result, and their extras are applied in onActivityResult.
 * The Facebook UiLifecycleHelper is forwarded the activity's create, resume, pause, save, result
 * and destroy calls.
 */
package com.dorrivio.lib.quotes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.data.FavoritesPeer;
import com.dorrivio.lib.quotes.ext.FacebookManager;
import com.dorrivio.lib.quotes.ext.TwitterListener;
import com.dorrivio.lib.quotes.sys.Preferences;
import com.dorrivio.lib.quotes.sys.ServiceRoutines;
import com.dorrivio.lib.quotes.sys.Settings;
import com.dorrivio.lib.quotes.sys.Utils;
import com.dorrivio.lib.quotes.tasks.CategoriesLoadTask;
import com.dorrivio.lib.quotes.tasks.CheckSettingsTask;
import com.dorrivio.lib.quotes.ui.ContentGallery2;
import com.dorrivio.lib.quotes.ui.Dlgs;
import com.dorrivio.lib.quotes.ui.ThemesManager;
import com.facebook.UiLifecycleHelper;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.twitter.android.Twitter;

public class BaseMain extends FragmentActivity {

	// Menu IDs
	private static final int MENU_FAVORITES_ID = 6;
	private static final int MENU_SETTINGS_ID = 7;
	private static final int MENU_ABOUT_ID = 9;

	// Fields	
	protected LinearLayout pnAd = null;
	private LinearLayout pnBg = null;
	private ContentGallery2 pnGallery = null;
	
	private ProgressBar pbProgress = null;
	private TextView tvCategory = null;
	
	private ImageView ivFavorite = null;
	private ImageView ivShare = null;
	private ImageView ivCategory = null;
	
	// Other
	private GoogleAnalyticsTracker tracker;

	private Twitter twitterClient = null;
	
	private UiLifecycleHelper uiHelper;
	
	// Receive Update event
	BroadcastReceiver updateUIListener = new BroadcastReceiver() { 
	      @Override 
	      public void onReceive(Context context, Intent intent) { 
	         if ("com.dorrivio.quotes.UPDATE".equalsIgnoreCase(intent.getAction())) { 
	        	 pnGallery.notifyChange();
	        	 updateContent(false, intent.getBooleanExtra("base_update", false));
	         } 
	      } 
	   }; 
	
	/**
	 * The order of steps matters: analytics must start before updateContent, because loadQuotes
	 * records a page view through tracker. The receiver is registered before the first load so its
	 * broadcast is not missed. A saved state carries non_first, so the server settings check runs
	 * on a fresh launch but not after a rotation. updateContent(true, true) may start a load and
	 * also moves the gallery to the current index.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.main);

		// Init FB
		uiHelper = new UiLifecycleHelper(this, null);
		// The helper is given every lifecycle call it needs, each forwarded in the matching method
		// below.
		uiHelper.onCreate(savedInstanceState);		
		
		// Init Controls
		pnBg = (LinearLayout)findViewById(R.id.bg_panel);

		pnAd = (LinearLayout)findViewById(R.id.ad_panel);
		pnGallery = (ContentGallery2)findViewById(R.id.content_gallery);
		
		ivCategory = (ImageView)findViewById(R.id.iv_category);
		ivShare = (ImageView)findViewById(R.id.iv_share);
		ivFavorite = (ImageView)findViewById(R.id.iv_favorite);		
		
		tvCategory = (TextView)findViewById(R.id.tv_category);		
		pbProgress = (ProgressBar)findViewById(R.id.pb_progress);
		
		// Check for new settings from server
		if (savedInstanceState == null || !savedInstanceState.containsKey("non_first")) {
			(new CheckSettingsTask(this)).execute();
		}

		// Init Receiver 
		registerReceiver(updateUIListener, new IntentFilter("com.dorrivio.quotes.UPDATE"));		
		
		// Init Analytics
		initAnalytics();
		
		// Init Events' handlers 
		initHandlers();
		
		// Update current theme
		updateTheme();
		
		// Update current content
		updateContent(true, true);				
	}	

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();		
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreate tests only whether this key is present, not its value.
		outState.putBoolean("non_first", false);
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_FAVORITES_ID, 0, R.string.menu_favorites).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_SETTINGS_ID, 0, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ABOUT_ID, 0, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;

		// Handle item selection
		switch(item.getItemId()) {
		case MENU_FAVORITES_ID:
			// Show Favorites page
			tracker.trackPageView("/Favorites");
			i = new Intent(this, BaseFavorites.class);
			startActivityForResult(i, Settings.ACTIVITY_FAVORITES);
			break;
		case MENU_SETTINGS_ID:
			// Show Settings dialog
			tracker.trackPageView("/Settings");
			// The theme names and current theme id are passed so BaseSettings can show them. Its
			// result comes back through onActivityResult into updateSettings.
			ThemesManager themeMan = ((BaseApplication)getApplicationContext()).getThemesManager();
			i = new Intent(this, BaseSettings.class);
			i.putExtra("themes_names", themeMan.getAllThemesNames(this));
			i.putExtra("themes_cur_id", themeMan.getCurrentThemeId());
			startActivityForResult(i, Settings.ACTIVITY_SETTINGS);
			break;
		case MENU_ABOUT_ID:
			// Show About dialog
			tracker.trackPageView("/AboutDlg");
			showDialog(Dlgs.DLG_ABOUT);
			break;		
		}
		return super.onOptionsItemSelected(item);
	}

	protected void initAnalytics() {
		try {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession(((BaseApplication)getApplication()).getAnalyicsKey(), 20, this);
			tracker.trackPageView("/Main");
		} catch (SQLiteException e) {	
		}
	}
	
	protected void initHandlers() {
		// Init category events
		ivCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCategoryClick();
			}
		});
		
		tvCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCategoryClick();
			}
		});
		
		// Init share event
		ivShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index chosen from the share array is passed straight to processShareAction,
				// so the array order must match that method's cases 0 to 4.
				Dialog dlg = 
						new AlertDialog.Builder(BaseMain.this)
							.setTitle(null)
							.setItems(R.array.share, new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	processShareAction(which);
				                }
				            })
							.create();
				dlg.show();
			}
		});
		
		// Init favorite event
		ivFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add current quote to favorites
				BaseApplication app = (BaseApplication)getApplicationContext();
				// Adds whatever quote the DataManager currently reports; nothing happens when it
				// has none.
				Content quote = app.getDataManager().currentContent();
				if (quote != null) {
					tracker.trackEvent("Actions", "Favorites", "AddQuote", quote.getCategoryId());
					FavoritesPeer fp = new FavoritesPeer(BaseMain.this);
					fp.insert(quote);
					Toast.makeText(BaseMain.this, R.string.msg_added, Toast.LENGTH_SHORT).show();
				}
			}
		});		
	}
	
	// Process Share action. Helper for share event
	public void processShareAction(int actionId) {
		// If there is no current quote, or the index is outside 0 to 4, nothing happens. Facebook
		// and Twitter first check for a network and show a short message when offline.
		BaseApplication app = (BaseApplication)getApplicationContext();
		Content quote = app.getDataManager().currentContent();
		
		if (quote != null)
		{			
			switch (actionId)
			{
				case 0:
					// To Buffer
					tracker.trackEvent("Actions", "Send", "ToBuffer", 0);
					Utils.sendToClipboard(this, quote);
					break;
				case 1:
					// To Facebook
					if (Utils.isOnline(this)) {
						tracker.trackEvent("Actions", "Send", "ToFacebook", 0);
	        			FacebookManager fb = new FacebookManager();
	        			fb.post(this, quote.toPrint(), R.string.msg_facebook_posted);
						onContentShare();
					} else {
						Toast.makeText(this, R.string.msg_no_network_short, Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					// To Twitter
					if (Utils.isOnline(this)) {
						tracker.trackEvent("Actions", "Send", "ToTwitter", 0);
						// A new client is created for each Twitter share and kept in
						// twitterClient. The listener is given that client and the printed quote
						// text.
						twitterClient = new Twitter(R.drawable.icon_social_twitter);
		        		twitterClient.authorize(this,
		        				"YOUR_TWITTER_CONSUMER_KEY",
		        				"YOUR_TWITTER_CONSUMER_SECRET",
		        				new TwitterListener(this, twitterClient, quote.toPrint()));
						onContentShare();
					} else {
						Toast.makeText(this, R.string.msg_no_network_short, Toast.LENGTH_LONG).show();					
					}
					break;
				case 3:
					// By Email
					tracker.trackEvent("Actions", "Send", "ToEmail", 0);
	        		Utils.sendByEmail(BaseMain.this, quote);
					onContentShare();
					break;
				case 4:
					// To Apps
					tracker.trackEvent("Actions", "Send", "ToApps", 0);
	        		Utils.shareQuote(BaseMain.this, quote);
					break;
			}				
		}
	}		
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // The gallery's gesture detector sees every touch first. If it consumes the event, the
	    // views never receive it; otherwise normal dispatch runs. When there is no detector, the
	    // event is reported as handled without being dispatched.
	    GestureDetector gd = pnGallery.getGestureDetector();
	    if (gd != null)
	    {
	    	boolean result = gd.onTouchEvent(ev);
    		if (!result)
    			return super.dispatchTouchEvent(ev);
    		else
    			return true;
	    }
	    else
	        return true;
	}	
	
	private void onCategoryClick() {
		tracker.trackPageView("/Category");
		(new CategoriesLoadTask(BaseMain.this)).execute();
	}

	/**
	 * Only values that differ from the stored ones are written. A language change also clears the
	 * saved categories and starts a full reload. For example, a result with the same theme and
	 * language but a new interval just saves the interval, with no reload.
	 */
	private void updateSettings(int languageId, int themeId, long interval, boolean showNotifications) {
		Context cnt = getApplicationContext();

		// Set theme
		ThemesManager themeMan = ((BaseApplication)cnt).getThemesManager();
		if (themeMan.getCurrentThemeId() != themeId) {
			themeMan.setCurrentTheme(themeId);
			updateTheme();
        }
		
		// Set Language
		if (Preferences.loadCurrentLanguage(cnt) != languageId) {
			Preferences.saveCurrentLanguage(cnt, languageId);
			Preferences.saveCurrentCategories(cnt, null);
			loadQuotes(true);
        }
		
		// Set interval
		if (Preferences.loadCurrentInterval(cnt) != interval)
			Preferences.saveCurrentInterval(cnt, interval);
		
		// Set show notification
		if (Preferences.loadShowNotifications(cnt) != showNotifications) 
			Preferences.saveShowNotifications(cnt, showNotifications);		
	}
	
	/**
	 * Saves the chosen category ids and starts a full reload.
	 */
	public void updateCategory(int[] selIds) {
		Preferences.saveCurrentCategories(getApplicationContext(), selIds);
		loadQuotes(true);
	}
	
	private void updateTheme() {
		BaseApplication app = (BaseApplication)getApplicationContext();
		ThemesManager themeMan = app.getThemesManager();
		ThemesManager.Theme theme = themeMan.getCurrentTheme();
		pnBg.setBackgroundResource(theme.getDrawableId());
		pnGallery.setTheme(theme);
	}

	// Load quotes
	private void loadQuotes(boolean fullUpdate) {
		// fullUpdate is passed through to ServiceRoutines.loadContent, with the other two flags
		// fixed at true and false.
		tracker.trackPageView("/LoadQuotes");
		ServiceRoutines.loadContent(this, true, fullUpdate, false);
	}
	
	// Update controls: content gallery, category title
	private void updateContent(boolean isInit, boolean needUpdateGallery) {				
		// Loading happens only on init. For example, with a current quote at index 8 and no
		// rotation needed, the title is set and a partial load, loadQuotes(false), runs. At index
		// 3 with no rotation, nothing loads. With no quote at all, a full load runs. Calls from
		// the receiver pass isInit false, so they never load.
		BaseApplication app = (BaseApplication)getApplicationContext();

		DataManager dm = app.getDataManager();
		Content cc = dm.currentContent();
		
		// Set category title
		if (cc != null)
			tvCategory.setText(cc.getCategory());
		
		// Load new content if current is empty or needs rotation
		if (isInit) {
			if (cc == null) {
				loadQuotes(true);
			} else if (dm.needRotateContent() ||
					dm.currentIndex() >= 8) {
				loadQuotes(false);
			}
		}
		
		// Set gallery's selection
		if (needUpdateGallery) 
			pnGallery.setSelection(dm.currentIndex());
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return Dlgs.createDialog(this, id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
		if (requestCode == Settings.ACTIVITY_FAVORITES) {
			// A Content is built only from a result holding both quote and author. Missing ids
			// default to -1. The quote is pushed into the DataManager buffer, and observers are
			// notified so that other listeners also refresh.
			if (data != null && data.getExtras().containsKey("quote") && data.getExtras().containsKey("author")) {				
				Content quote = 
						new Content(data.getExtras().getString("quote"), 
								data.getExtras().getString("author"));
        	
				quote.setCategory(data.getExtras().getString("category"));
				quote.setCategoryId(data.getExtras().getInt("category_id", -1));
				quote.setLangId(data.getExtras().getInt("lang_id", -1));
				((BaseApplication)getApplicationContext()).getDataManager().addContentToBuffer(quote);
				
				pnGallery.notifyChange();
				ServiceRoutines.notifyObservers(this, false, false);
			}
		} else if (requestCode == Settings.ACTIVITY_SETTINGS && data != null) {
			Bundle extras = data.getExtras();			
			updateSettings(extras.getInt("language"), extras.getInt("theme"), extras.getLong("interval"), extras.getBoolean("notifications"));
		}
		
		// The Facebook helper receives every result, after the app's own handling.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}		
		
	public void setLoading(boolean flag) {
		// INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the other
		// views.
		if (flag)
			pbProgress.setVisibility(ProgressBar.VISIBLE);
		else
			pbProgress.setVisibility(ProgressBar.INVISIBLE);
	}		
	
	// On Destroy activity
	@Override
	protected void onDestroy() {
		tracker.dispatch();
		tracker.stopSession();
		
		// The receiver registered in onCreate is unregistered here, once per creation.
		unregisterReceiver(updateUIListener);
		
		uiHelper.onDestroy();
		
		super.onDestroy();
	}
	
	// Helper methods
	public void onContentPrev() {
	}
	
	public void onContentNext() {
	}
	
	public void onContentLoad() {
	}
	
	/**
	 * This empty hook is for subclasses. It is called after Facebook, Twitter and email shares,
	 * but not after clipboard or app shares.
	 */
	public void onContentShare() {
	}	
}
