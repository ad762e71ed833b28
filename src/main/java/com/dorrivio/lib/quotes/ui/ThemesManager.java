/*
 * Holds a list of display themes that a subclass fills in init(), and keeps the chosen theme as an
 * index stored through Preferences. Ids are list positions, so getAllThemesNames returns names in
 * the same order that getCurrentThemeId and setCurrentTheme use.
 */
package com.dorrivio.lib.quotes.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;

import com.dorrivio.lib.quotes.sys.Preferences;

import java.util.ArrayList;

public abstract class ThemesManager {
	protected Context context = null;
	protected ArrayList<Theme> themes = null;

	public ThemesManager(Context context) {
		this.context = context;

		themes = new ArrayList<Theme>();
		// init() runs after the list exists, so subclasses can call addTheme there, but it runs
		// before any subclass field initializers, so it cannot rely on subclass fields.
		init();
	}

	protected void addTheme(Theme theme) {
		themes.add(theme);
	}

	public int getCurrentThemeId() {
		int rez = Preferences.loadCurrentTheme(context, 0);
		// A saved id that is out of range falls back to 0: with three themes, a saved 5 gives 0.
		if (rez >= themes.size()) {
			rez = 0;
		}
		return rez;
	}

	public Theme getCurrentTheme() {
		// At least one theme is needed, because themes.get(0) is the fallback.
		Theme theme = themes.get(getCurrentThemeId());
		if (theme == null) {
			theme = themes.get(0);
		}
		return theme;
	}

	public void setCurrentTheme(int id) {
		Preferences.saveCurrentTheme(context, id);
	}

	public String[] getAllThemesNames(Context context) {
		String[] rez = new String[themes.size()];

		Resources res = context.getResources();
		for (int i = 0; i < themes.size(); i++) {
			rez[i] = res.getString(themes.get(i).getNameId());
		}

		return rez;
	}

	protected abstract void init();

	public class Theme {
		protected int drawableId;
		protected int nameId;

		/**
		 * getPadding returns this same Rect, so a caller that changes it also changes the theme.
		 */
		protected Rect padding = new Rect(40, 20, 40, 35);

		protected int quoteColor;
		protected int authorColor;

		protected String font;

		protected float quoteSize;
		protected float authorSize;

		public Theme() {
			// Defaults: no drawable or name resource, black quote text, dark gray author, and
			// sizes 20 and 18.
			this(0, 0, Color.BLACK, Color.DKGRAY, "fonts/font1.ttf", 20, 18);
		}

		public Theme(int drawableId, int nameId, int quoteColor, int authorColor, String font, float quoteSize, float authorSize) {
			this.drawableId = drawableId;
			this.nameId = nameId;

			this.quoteColor = quoteColor;
			this.authorColor = authorColor;

			this.font = font;

			this.quoteSize = quoteSize;
			this.authorSize = authorSize;
		}

		public int getDrawableId() {
			return drawableId;
		}

		public int getNameId() {
			return nameId;
		}

		public Rect getPadding() {
			return padding;
		}

		public int getQuoteColor() {
			return quoteColor;
		}

		public float getQuoteSize() {
			return quoteSize;
		}

		public int getAuthorColor() {
			return authorColor;
		}

		public float getAuthorSize() {
			return authorSize;
		}

		public String getFontPath() {
			return font;
		}
	}
}
