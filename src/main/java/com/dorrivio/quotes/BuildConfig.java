package com.dorrivio.quotes;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
