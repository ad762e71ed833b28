/*
 * Converts between stored or server forms and list positions: category ids to a comma string,
 * "id|title" entries to Language objects and their names, and update intervals to and from their
 * positions among the interval choices.
 */
package com.dorrivio.lib.quotes.data;

import android.content.Context;

import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.sys.Settings;

import java.util.ArrayList;

public class Helper {

	// Update intervals in the order of their names
	private static final long[] INTERVALS = {Settings.INTERVAL_1_HOUR, Settings.INTERVAL_6_HOURS,
			Settings.INTERVAL_12_HOURS, Settings.INTERVAL_24_HOURS};

	/**
	 * Categories as the server takes them: ids joined by commas, or "0" for all categories when
	 * ids is null.
	 */
	public static String categoriesForServer(int[] ids) {
		if (ids == null) {
			return "0";
		}
		// Example: {3, 7, 12} gives "3,7,12"; an empty array gives an empty string.
		StringBuilder rez = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				rez.append(",");
			}
			rez.append(ids[i]);
		}
		return rez.toString();
	}

	/**
	 * Builds the languages from entries of the form "id|title", as R.array.langs holds them.
	 */
	public static ArrayList<Language> genLanguages(String[] langs) {
		ArrayList<Language> rez = new ArrayList<Language>();
		for (String lang : langs) {
			// The limit of 2 keeps any further "|" inside the title; each entry needs a number
			// before its first "|", or parsing throws.
			String[] tmp = lang.split("\\|", 2);
			rez.add(new Language(Integer.parseInt(tmp[0]), tmp[1]));
		}
		return rez;
	}

	public static ArrayList<CharSequence> getLanguagesNames(ArrayList<Language> langs) {
		ArrayList<CharSequence> rez = new ArrayList<CharSequence>();
		for (Language lang : langs) {
			rez.add(lang.getTitle());
		}
		return rez;
	}

	/**
	 * Position of the language with this id, or 0 when none has it.
	 */
	public static int getLanguageIndex(ArrayList<Language> langs, int id) {
		for (int i = 0; i < langs.size(); i++) {
			if (langs.get(i).getId() == id) {
				return i;
			}
		}
		// 0 is also the first language's position, so an unknown id selects the first language.
		return 0;
	}

	public static CharSequence[] getAllIntervalNames(Context context) {
		return new CharSequence[] {context.getText(R.string.interval_1h), context.getText(R.string.interval_6h),
				context.getText(R.string.interval_12h), context.getText(R.string.interval_24h)};
	}

	/**
	 * Position of the interval, or that of the last one (24 hours) for an unknown value.
	 */
	public static int getIntervalIndex(long interval) {
		for (int i = 0; i < INTERVALS.length; i++) {
			if (INTERVALS[i] == interval) {
				return i;
			}
		}
		// Example: INTERVAL_6_HOURS gives 1, while 90 minutes gives 3.
		return INTERVALS.length - 1;
	}

	public static long getIntervalByIndex(int index) {
		// index must be 0 to 3, matching the order of getAllIntervalNames, or the array access
		// throws.
		return INTERVALS[index];
	}
}
