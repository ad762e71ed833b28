/*
 * Keeps up to ten loaded quotes in order, an index to the current one and the monotonic time of
 * the last bulk load. needRotateContent compares that time with the saved interval; bulk loads
 * reset it, single inserts do not.
 */
package com.dorrivio.lib.quotes.data;

import android.content.Context;
import android.os.SystemClock;

import com.dorrivio.lib.quotes.sys.Preferences;

import java.util.ArrayList;

/**
 * Holds the loaded quotes in the ten slots that the galleries show, and which of them is current.
 */
public class DataManager {

	// Slots the galleries show
	private static final int BUFFER_SIZE = 10;

	// The alarm that asks for rotation is set just before the first load, so a load that came a
	// little after the alarm's start still counts as due when the alarm fires.
	private static final long ROTATE_SLACK = 60 * 1000L;

	private Context context;
	private ArrayList<Content> buffer = new ArrayList<Content>();
	private int currentIndex = 0;
	// When the quotes were loaded, on the clock that setting the time leaves alone
	private long loadedAt = 0;
	private boolean loadingStarted = false;

	public DataManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns null while nothing is loaded.
	 */
	public Content currentContent() {
		return getContent(currentIndex);
	}

	/**
	 * Returns null for an empty slot.
	 */
	public Content getContent(int pos) {
		if (pos >= 0 && pos < buffer.size()) {
			return buffer.get(pos);
		}
		return null;
	}

	public int currentIndex() {
		return currentIndex;
	}

	// The index stays within the loaded quotes
	public void setCurrentIndex(int index) {
		// On an empty buffer the upper bound is -1, so the index becomes 0.
		currentIndex = Math.max(0, Math.min(index, buffer.size() - 1));
	}

	/**
	 * True when nothing is loaded or the quotes are older than the chosen update interval.
	 */
	public boolean needRotateContent() {
		// Example: with a one-hour interval, quotes loaded 59 min 30 s ago already count as due,
		// since the limit is then 59 minutes.
		return buffer.isEmpty()
				|| SystemClock.elapsedRealtime() - loadedAt >= Preferences.loadCurrentInterval(context) - ROTATE_SLACK;
	}

	/**
	 * A full update replaces the quotes and starts at the first one. Otherwise the quotes are
	 * appended, the oldest ones drop out of the ten slots and the current quote stays current.
	 */
	public void addContentToBuffer(Content[] quotes, boolean fullUpdate) {
		if (fullUpdate) {
			buffer.clear();
			currentIndex = 0;
		}
		for (Content quote : quotes) {
			if (quote != null) {
				buffer.add(quote);
			}
		}
		// Example: 8 quotes with index 6 plus 5 appended make 13; the first 3 drop and the index
		// moves to 3, still the same quote. If the current quote itself dropped out, the first one
		// left becomes current.
		int extra = buffer.size() - BUFFER_SIZE;
		if (extra > 0) {
			buffer.subList(0, extra).clear();
			currentIndex = Math.max(0, currentIndex - extra);
		}
		loadedAt = SystemClock.elapsedRealtime();
	}

	/**
	 * The quote becomes the current one, put in before the quote that was current.
	 */
	public void addContentToBuffer(Content quote) {
		// currentIndex never exceeds the size, so this position is valid; on an empty buffer it is
		// 0.
		buffer.add(currentIndex, quote);
		if (buffer.size() > BUFFER_SIZE) {
			// The quote that was last drops out; the inserted one sits at currentIndex, which is
			// at most 9.
			buffer.remove(BUFFER_SIZE);
		}
	}

	public boolean isLoadingStarted() {
		return loadingStarted;
	}

	public void setLoadingStarted(boolean started) {
		loadingStarted = started;
	}
}
