/*
 * Shows a settings screen whose spinners and checkbox are filled from the launching intent's theme
 * list and from stored preferences, then returns the chosen values as an activity result. onCreate
 * binds the views and passes the "themes_names" extra and "themes_cur_id" to initData. initData
 * builds each adapter, sets each initial selection and installs the OK handler. Pressing OK puts
 * the language id, theme position, interval and notification flag into extras under the EXTRA_
 * keys, sets RESULT_OK and finishes.
 */
package com.dorrivio.lib.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.dorrivio.lib.quotes.data.Helper;
import com.dorrivio.lib.quotes.data.Language;
import com.dorrivio.lib.quotes.sys.Preferences;

import java.util.ArrayList;

public class BaseSettings extends Activity{

	/**
	 * Keys under which the result intent carries each chosen setting back to the caller.
	 */
	public static final String EXTRA_LANGUAGE = "language";
	public static final String EXTRA_THEME = "theme";
	public static final String EXTRA_INTERVAL = "interval";
	public static final String EXTRA_NOTIFICATIONS = "notifications";

	private Spinner spLanguage;
	private Spinner spBackgrounds;
	private Spinner spInterval;
	private CheckBox cbNotifications;
	private Button btOk;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);		

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		setContentView(R.layout.settings);
		
		spLanguage = (Spinner)findViewById(R.id.sp_language);
		spBackgrounds = (Spinner)findViewById(R.id.sp_background);
		spInterval = (Spinner)findViewById(R.id.sp_interval);
		cbNotifications = (CheckBox)findViewById(R.id.cb_notifications);
		btOk = (Button)findViewById(R.id.bt_ok);
		
		Bundle bundle = getIntent().getExtras();
		
		// Without extras, the theme spinner gets an empty list and selection 0.
		CharSequence[] themesNamesCh = new CharSequence[0];
		int currentId = 0;
		if (bundle != null){
			// Getting names of the themes
			String[] themesNames = bundle.getStringArray("themes_names");
			currentId = bundle.getInt("themes_cur_id");
			// Sized to the extra's array so each theme name keeps its position, which is the
			// position returned as EXTRA_THEME.
			themesNamesCh = new CharSequence[themesNames.length];
			
			// Preparing data for spinner
			for (int i = 0; i < themesNames.length; i++){
				themesNamesCh[i] = themesNames[i];
			}
		}
		
		initData(themesNamesCh, currentId);		
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("non_first", false);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	// Initializing data
	protected void initData(CharSequence[] themesNames, int currentId){
		
		// Final because the OK listener reads it later to turn the selected language position back
		// into a Language.
		final ArrayList<Language> arr = Helper.genLanguages(getResources().getStringArray(R.array.langs));
		
		ArrayList<CharSequence> larr = Helper.getLanguagesNames(arr);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this.getApplicationContext(), android.R.layout.simple_spinner_item, larr);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spLanguage.setAdapter(adapter);
	    // The stored language is mapped to a spinner position through arr, so the spinner order
	    // must match arr's order.
	    spLanguage.setSelection(Helper.getLanguageIndex(arr, Preferences.loadCurrentLanguage(this)));
	    	    
	    ArrayAdapter<CharSequence> adapterB = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, themesNames);
	    adapterB.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spBackgrounds.setAdapter(adapterB);
	    // currentId is used directly as a position in themesNames.
	    spBackgrounds.setSelection(currentId);
	          
	    // Interval settings
	    
	    ArrayAdapter<CharSequence> adapterI = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, Helper.getAllIntervalNames(this));
	    adapterI.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spInterval.setAdapter(adapterI);
	    spInterval.setSelection(Helper.getIntervalIndex(Preferences.loadCurrentInterval(this)));
	    
	    // Notifications
	    cbNotifications.setChecked(Preferences.loadShowNotifications(this));	    
	    
	    btOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Indexing arr by the selected position returns the language's id rather than its
				// displayed name.
				intent.putExtra(EXTRA_LANGUAGE, arr.get(spLanguage.getSelectedItemPosition()).getId());
				// The theme is reported as a spinner position, not as an id.
				intent.putExtra(EXTRA_THEME, spBackgrounds.getSelectedItemPosition());
				// Converts the selected spinner index back into an interval value, the reverse of
				// the getIntervalIndex lookup used for the initial selection.
				intent.putExtra(EXTRA_INTERVAL, Helper.getIntervalByIndex(spInterval.getSelectedItemPosition()));
				intent.putExtra(EXTRA_NOTIFICATIONS, cbNotifications.isChecked());
				setResult(RESULT_OK, intent);
				finish();				
			}
		});
	}
	
	/**
	 * Linear search for currentId. It returns the matching position, or 0 when the id is absent or
	 * the array is empty, so the first theme is the fallback. For example, ids {4, 7, 9} with
	 * current 7 give 1.
	 */
	protected int calcCurrentThemeIndex(int[] themesIds, int currentId){
		for (int i = 0; i < themesIds.length; i++){
			if (themesIds[i] == currentId)
				return i;
		}
		return 0;
	}
	
}
