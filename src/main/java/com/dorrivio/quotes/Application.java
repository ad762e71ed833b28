/*
 * Configures the shared BaseApplication for this app: after the base setup it stores the local
 * settings for payment state, package and analytics key, and installs a theme manager whose init
 * registers eight themes.
 */
package com.dorrivio.quotes;

import android.graphics.Color;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.ui.ThemesManager;

public class Application extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	protected void initApplication() {
		// Runs first, so the settings and theme manager assigned below are set after the base
		// setup.
		super.initApplication();
		settingsLocal.put("is_paid", false);
		settingsLocal.put("app_package", "com.dorrivio.quotes");
		settingsLocal.put("analytics_key", "YOUR_ANALYTICS_KEY");
		// The anonymous subclass supplies the theme list through init; each theme pairs a drawable
		// and a name string with two colours, a font asset path and two float values.
		themesManager = new ThemesManager(this) {
			@Override
			protected void init() {
				addTheme(new ThemesManager.Theme(R.drawable.theme_dirty_paper, R.string.theme_dirty_paper, Color.BLACK, Color.DKGRAY, "fonts/font4.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_board, R.string.theme_board, Color.WHITE, Color.LTGRAY, "fonts/font1.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_damask_cloth, R.string.theme_damask_cloth, Color.WHITE, Color.parseColor("#cccccc"), "fonts/font2.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_dirt, R.string.theme_dirt, Color.WHITE, Color.LTGRAY, "fonts/font4.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_green, R.string.theme_green, Color.WHITE, Color.LTGRAY, "fonts/font3.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_old_metal, R.string.theme_old_metal, Color.WHITE, Color.LTGRAY, "fonts/font1.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_old_scheme, R.string.theme_old_scheme, Color.BLACK, Color.DKGRAY, "fonts/font2.ttf", 20F, 18F));
				addTheme(new ThemesManager.Theme(R.drawable.theme_pirate_age, R.string.theme_pirate_age, Color.BLACK, Color.parseColor("#222222"), "fonts/font4.ttf", 20F, 18F));
			}
		};
	}
}
