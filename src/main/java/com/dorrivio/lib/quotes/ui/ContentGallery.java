/*
 * Shows a fixed run of quotes in a Gallery, one ContentView per item, which GalleryAdapter builds
 * from the application's DataManager. Selecting an item writes its position back to the
 * DataManager as the current index and notifies observers. Moving forward onto one of the last
 * positions starts loading more content. setTheme sends a theme and its font both to the adapter,
 * for views built later, and to the views already on screen.
 */
package com.dorrivio.lib.quotes.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.sys.ServiceRoutines;

public class ContentGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	private BaseApplication app = null;
	private Context context = null;
	private GalleryAdapter adapter = null;

	public ContentGallery(Context context) {
		super(context);
		init(context);
	}

	public ContentGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.app = (BaseApplication) context.getApplicationContext();

		adapter = new GalleryAdapter(app);

		setSpacing(20);
		setAdapter(adapter);

		setOnItemSelectedListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int offset = 0;
		// Horizontal padding is reset to zero on each size change, before the Gallery lays itself
		// out for the new size.
		setPadding(offset, 0, offset, 0);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Returning false skips Gallery's own fling scrolling, so a fast swipe does not carry it
		// across several items.
		return false;
	}

	public void setTheme(ThemesManager.Theme theme) {
		if (theme != null) {
			Typeface font = Typeface.createFromAsset(app.getAssets(), theme.getFontPath());
			adapter.setTheme(theme, font);

			// GalleryAdapter built these children as ContentViews, so the cast holds; the
			// adapter's setTheme only styles views it creates later.
			for (int i = 0; i < getChildCount(); i++) {
				ContentView cv = (ContentView) getChildAt(i);
				cv.setTheme(theme, font);
			}
		} else {
			adapter.setTheme(null, null);
		}
	}

	public void notifyChange() {
		adapter.notifyDataSetChanged();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		DataManager dm = app.getDataManager();

		// Moving forward near the end of the loaded items starts loading more content
		if (pos >= 8) {
			// Example: with the current index at 8, selecting 9 gives 9 - 8 > 0 and starts a load;
			// going back from 9 to 8 gives a negative step and loads nothing.
			if ((pos - dm.currentIndex() > 0) && !dm.isLoadingStarted()) {
				ServiceRoutines.loadContent(context, true, false, false);
			}
		}

		dm.setCurrentIndex(pos);
		ServiceRoutines.notifyObservers(context, false, false);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
