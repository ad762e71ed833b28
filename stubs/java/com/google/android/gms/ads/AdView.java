// Stand-in for the Google Mobile Ads SDK's AdView: a banner that loads nothing from the network
// and, once loaded, shows a solid placeholder of its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";
	private static final int PLACEHOLDER_COLOR = Color.LTGRAY;

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		// Before setAdSize this fails with a NullPointerException, where the Mobile Ads SDK throws
		// IllegalStateException; an unset ad unit id is not checked at all.
		setMinimumWidth(Math.round(adSize.getWidth() * density));
		setMinimumHeight(Math.round(adSize.getHeight() * density));
		setBackgroundColor(PLACEHOLDER_COLOR);
		Log.d(TAG, "Placeholder banner shown for " + adUnitId);
	}

	/**
	 * Nothing is refreshed, so there is nothing to pause.
	 */
	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Removes the placeholder.
	 */
	public void destroy() {
		setBackground(null);
		setMinimumWidth(0);
		setMinimumHeight(0);
	}

	/**
	 * Takes the minimum size when the layout leaves it free (wrap_content), instead of all the
	 * space offered as a plain View would.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}
}
