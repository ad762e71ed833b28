/*
 * Constants only: server procedure addresses built on one base, request codes of the screens and
 * update intervals in milliseconds.
 */
package com.dorrivio.lib.quotes.sys;

/**
 * Fixed settings: the quotes server's procedures, request codes of the screens and the update
 * intervals.
 */
public class Settings {

	// Quotes server (its replacement in stubs/server runs on this machine)
	public static final String API_HOST = "http://localhost:18089/api/";
	/**
	 * Every procedure is appended to API_HOST, so changing the host moves all calls; those ending
	 * in "/" leave room for a further path part.
	 */
	public static final String API_PROC_CHECK = API_HOST + "check";
	public static final String API_PROC_NEXT_QUOTE = API_HOST + "quote/";
	public static final String API_PROC_NEXT_QUOTES = API_HOST + "quotes/";
	public static final String API_PROC_GET_CATEGORIES = API_HOST + "categories/";
	public static final String API_PROC_GET_LANGUAGES = API_HOST + "languages";
	public static final String API_PROC_SUBMIT_QUOTE = API_HOST + "submit";

	// Request codes of the screens started for a result
	public static final int ACTIVITY_FAVORITES = 1;
	public static final int ACTIVITY_SETTINGS = 2;

	// Update intervals in milliseconds
	public static final long INTERVAL_1_HOUR = 60 * 60 * 1000L;
	/**
	 * Example: 6 × 3,600,000 gives 21,600,000 ms; 24 hours is 86,400,000 ms.
	 */
	public static final long INTERVAL_6_HOURS = 6 * INTERVAL_1_HOUR;
	public static final long INTERVAL_12_HOURS = 12 * INTERVAL_1_HOUR;
	public static final long INTERVAL_24_HOURS = 24 * INTERVAL_1_HOUR;
}
