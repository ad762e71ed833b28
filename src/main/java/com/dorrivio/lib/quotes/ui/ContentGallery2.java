/*
 * Shows one quote at a time in a FrameLayout: a single ContentView fills the frame, and a
 * RelativeLayout over it holds previous and next buttons near the bottom corners. The buttons and
 * horizontal flings both move the DataManager's current index by one. Each move redraws the
 * ContentView from currentContent() and reports the step to the hosting BaseMain. Theme and font
 * are kept in fields so that every redraw applies them again.
 */
package com.dorrivio.lib.quotes.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.BaseMain;
import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.sys.ServiceRoutines;

public class ContentGallery2 extends FrameLayout {
	protected BaseApplication app = null;
	protected ThemesManager.Theme theme = null;
	protected Typeface font = null;
	protected DataManager dm;
	protected BaseMain context;

	protected int screenWidth;
	protected GestureDetector gestureDetector;

	protected ContentView cv;
	protected RelativeLayout rlBtnPanel;

	public ContentGallery2(Context context) {
		super(context);
		init(context);
	}

	public ContentGallery2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContentGallery2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		// Throws ClassCastException unless the view is created inside a BaseMain.
		this.context = (BaseMain) context;
		this.app = (BaseApplication) context.getApplicationContext();
		this.dm = app.getDataManager();
		// Nothing in this class passes touch events to the detector; it acts only on events handed
		// to it through getGestureDetector().
		gestureDetector = new GestureDetector(context, new FlingGestureDetector());

		setHorizontalScrollBarEnabled(false);

		cv = new ContentView(context);
		// Added first, so the button panel added later is drawn above the quote.
		addView(cv, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rlBtnPanel = new RelativeLayout(context);
		rlBtnPanel.setFocusable(false);

		View vPrev = new View(context);
		vPrev.setBackgroundResource(R.drawable.button_nxt_prv);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(90, 90);
		// Sizes and margins are in pixels; the -40 margin pushes part of the 90-pixel button past
		// the left edge, and 50 lifts it off the bottom.
		params.setMargins(-40, 0, 0, 50);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rlBtnPanel.addView(vPrev, params);
		vPrev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				contentPrev();
			}
		});

		View vNext = new View(context);
		vNext.setBackgroundResource(R.drawable.button_nxt_prv);
		params = new RelativeLayout.LayoutParams(90, 90);
		params.setMargins(0, 0, -40, 50);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rlBtnPanel.addView(vNext, params);
		vNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				contentNext();
			}
		});

		addView(rlBtnPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Runs while theme and font are still null, which ContentView.setTheme ignores, so the
		// first quote shows in ContentView's default style.
		updateContent();
	}

	protected void updateContent() {
		cv.setTheme(theme, font);
		cv.setContent(dm.currentContent());
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setTheme(ThemesManager.Theme theme) {
		if (theme != null) {
			font = Typeface.createFromAsset(app.getAssets(), theme.getFontPath());
			this.theme = theme;
			cv.setTheme(theme, font);
		}
	}

	public void setSelection(int index) {
		updateContent();
	}

	public void notifyChange() {
		updateContent();
	}

	protected void contentPrev() {
		int current = dm.currentIndex();
		dm.setCurrentIndex(current - 1);
		updateContent();
		context.onContentPrev();
	}

	protected void contentNext() {
		int current = dm.currentIndex();
		// Near the end of the loaded items, start loading more content
		if (current >= 8 && !dm.isLoadingStarted()) {
			ServiceRoutines.loadContent(context, true, false, false);
			context.onContentLoad();
		}
		dm.setCurrentIndex(current + 1);
		updateContent();
		context.onContentNext();
	}

	public class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Minimum horizontal speed for a fling to change the quote, in pixels per second as
		 * GestureDetector reports it.
		 */
		private static final int MIN_VELOCITY_TO_FLING = 30;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts as horizontal only when its horizontal speed is more than 1.5 times
			// the vertical one: 400 against 200 passes, while 400 against 300 fails and returns
			// false.
			final boolean scrollAlowed = Math.abs(velocityX) > (Math.abs(velocityY) * 1.5f);

			if (scrollAlowed) {
				// A positive velocityX is a swipe to the right, which goes back one quote; a swipe
				// to the left goes forward.
				if (velocityX > MIN_VELOCITY_TO_FLING) {
					contentPrev();
					return true;
				} else if (velocityX < -MIN_VELOCITY_TO_FLING) {
					contentNext();
					return true;
				}
			}

			return false;
		}
	}

}
