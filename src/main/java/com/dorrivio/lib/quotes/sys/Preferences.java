/*
 * Reads and writes one shared-preferences file, each setting under its own key with a default for
 * a missing value. Every save uses commit, which writes before returning, so a following load sees
 * the new value. The interval stored here drives both the alarm in ServiceRoutines and the
 * rotation check in DataManager.
 */
package com.dorrivio.lib.quotes.sys;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.Helper;

import java.util.Date;

/**
 * The user's choices and the reward counters, kept in the app's shared preferences.
 */
public class Preferences {

	private static final String PREFS_NAME = "quotes";

	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_CATEGORIES = "categories";
	private static final String KEY_INTERVAL = "interval";
	private static final String KEY_NOTIFICATIONS = "notifications";
	private static final String KEY_THEME = "theme";
	private static final String KEY_LAST_REWARD = "last_reward";
	private static final String KEY_REWARD_VIEWS = "reward_views";
	private static final String KEY_REWARD_SHARES = "reward_shares";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file to this app; every call opens the same named file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Defaults to the first language of R.array.langs.
	 */
	public static int loadCurrentLanguage(Context context) {
		// Parses all of R.array.langs on every call just to take the first entry's id, so that
		// array must not be empty.
		int def = Helper.genLanguages(context.getResources().getStringArray(R.array.langs)).get(0).getId();
		return prefs(context).getInt(KEY_LANGUAGE, def);
	}

	public static void saveCurrentLanguage(Context context, int languageId) {
		prefs(context).edit().putInt(KEY_LANGUAGE, languageId).commit();
	}

	/**
	 * Returns null, meaning all categories, when none were saved.
	 */
	public static int[] loadCurrentCategories(Context context) {
		String saved = prefs(context).getString(KEY_CATEGORIES, null);
		if (saved == null) {
			return null;
		}
		// Stored in the comma form that categoriesForServer builds, so "3,7,12" reads back as {3,
		// 7, 12}.
		String[] tmp = saved.split(",");
		int[] rez = new int[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			rez[i] = Integer.parseInt(tmp[i]);
		}
		return rez;
	}

	/**
	 * A null array saves "all categories".
	 */
	public static void saveCurrentCategories(Context context, int[] ids) {
		if (ids == null) {
			// Removing the key, rather than storing a value, is what makes the load return null.
			prefs(context).edit().remove(KEY_CATEGORIES).commit();
		} else {
			prefs(context).edit().putString(KEY_CATEGORIES, Helper.categoriesForServer(ids)).commit();
		}
	}

	public static long loadCurrentInterval(Context context) {
		// 24 hours until the user picks another interval; the alarm and the rotation check both
		// read it.
		return prefs(context).getLong(KEY_INTERVAL, Settings.INTERVAL_24_HOURS);
	}

	public static void saveCurrentInterval(Context context, long interval) {
		prefs(context).edit().putLong(KEY_INTERVAL, interval).commit();
	}

	public static boolean loadShowNotifications(Context context) {
		// Notifications are on unless the user turned them off.
		return prefs(context).getBoolean(KEY_NOTIFICATIONS, true);
	}

	public static void saveShowNotifications(Context context, boolean show) {
		prefs(context).edit().putBoolean(KEY_NOTIFICATIONS, show).commit();
	}

	public static int loadCurrentTheme(Context context, int def) {
		return prefs(context).getInt(KEY_THEME, def);
	}

	public static void saveCurrentTheme(Context context, int themeId) {
		prefs(context).edit().putInt(KEY_THEME, themeId).commit();
	}

	/**
	 * Returns null when no reward date was stamped yet.
	 */
	public static Date loadLastReward(Context context) {
		// Kept as a string written through Utils.encodeDate and read back through
		// Utils.decodeDate.
		return Utils.decodeDate(prefs(context).getString(KEY_LAST_REWARD, null));
	}

	// Stamps the reward date with now
	public static void saveLastReward(Context context) {
		prefs(context).edit().putString(KEY_LAST_REWARD, Utils.encodeDate(new Date())).commit();
	}

	public static int loadRewardViews(Context context) {
		// The counters start at 0 and are written back whole by their save methods.
		return prefs(context).getInt(KEY_REWARD_VIEWS, 0);
	}

	public static void saveRewardViews(Context context, int views) {
		prefs(context).edit().putInt(KEY_REWARD_VIEWS, views).commit();
	}

	public static int loadRewardShares(Context context) {
		return prefs(context).getInt(KEY_REWARD_SHARES, 0);
	}

	public static void saveRewardShares(Context context, int shares) {
		prefs(context).edit().putInt(KEY_REWARD_SHARES, shares).commit();
	}
}
