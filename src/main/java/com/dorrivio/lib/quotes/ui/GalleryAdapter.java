/*
 * Feeds ContentGallery a fixed ten items, each looked up by position in the application's
 * DataManager and drawn as a ContentView with the stored theme and font.
 */
package com.dorrivio.lib.quotes.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.data.Content;

class GalleryAdapter extends BaseAdapter {
	private ThemesManager.Theme theme = null;
	private Typeface font = null;
	private BaseApplication context;

	public GalleryAdapter(BaseApplication context) {
		this.context = context;
	}

	public int getCount() {
		// Fixed at ten, so positions 8 and 9 are the last two, where ContentGallery starts
		// loading.
		return 10;
	}

	public Object getItem(int position) {
		return context.getDataManager().getContent(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setTheme(ThemesManager.Theme theme, Typeface font) {
		this.theme = theme;
		this.font = font;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new ContentView on every call instead of reusing convertView, so each view gets
		// the latest theme.
		ContentView cv = new ContentView(context);
		cv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		cv.setTheme(theme, font);
		cv.setContent((Content) getItem(position));
		return cv;
	}
}
