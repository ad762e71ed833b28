/*
 * Adds advertising and reward counting to the shared main screen. When the device is online and
 * Play services report success, a banner ad is loaded into the inherited ad panel. Otherwise a
 * clickable image opens a store search instead. Moving to the next quote and sharing each bump a
 * counter in Preferences, and reaching the threshold resets both counters and saves a new reward
 * date. The banner, when created, follows the activity's pause, resume and destroy.
 */
package com.dorrivio.quotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivio.lib.quotes.BaseMain;
import com.dorrivio.lib.quotes.sys.Preferences;
import com.dorrivio.lib.quotes.sys.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class MainActivity extends BaseMain {

	private static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";

	private AdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ad banner
		initAds();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void initAds() {
		// Both checks must pass before an ad is requested. Otherwise the fallback image fills the
		// panel.
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.this);
		if (Utils.isOnline(this) && result == ConnectionResult.SUCCESS) {
			adView = new AdView(this);
			adView.setAdUnitId(ADMOB_ID);
			adView.setAdSize(AdSize.BANNER);
			pnAd.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			// This local shadows the field, so in this branch the field stays null and the
			// lifecycle methods below skip it.
			ImageView adView = new ImageView(this);
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pname:com.dorrivio.quotes_p"));
					startActivity(i);
				}
			});
			adView.setImageResource(R.drawable.ads_paid_version);
			pnAd.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onContentNext() {
		super.onContentNext();
		// When a new reward date is due, both counters start again from zero before this view is
		// counted.
		if (Utils.needUpdateRewardDate(this)) {
			Preferences.saveLastReward(MainActivity.this);
			Preferences.saveRewardViews(MainActivity.this, 0);
			Preferences.saveRewardShares(MainActivity.this, 0);
		}
		int nbViews = Preferences.loadRewardViews(MainActivity.this) + 1;
		Preferences.saveRewardViews(MainActivity.this, nbViews);
		// With 4 stored views, this call makes 5, saves the reward date and clears both counters,
		// so the next view counts as 1.
		if (nbViews == 5) {
			Preferences.saveLastReward(MainActivity.this);
			Preferences.saveRewardViews(MainActivity.this, 0);
			Preferences.saveRewardShares(MainActivity.this, 0);
		}
	}

	@Override
	public void onContentShare() {
		super.onContentShare();
		if (Utils.needUpdateRewardDate(this)) {
			Preferences.saveLastReward(MainActivity.this);
			Preferences.saveRewardViews(MainActivity.this, 0);
			Preferences.saveRewardShares(MainActivity.this, 0);
		}
		int nbShares = Preferences.loadRewardShares(MainActivity.this) + 1;
		Preferences.saveRewardShares(MainActivity.this, nbShares);
		// With 2 stored shares, this call makes 3, saves the reward date and clears both counters.
		if (nbShares == 3) {
			Preferences.saveLastReward(MainActivity.this);
			Preferences.saveRewardViews(MainActivity.this, 0);
			Preferences.saveRewardShares(MainActivity.this, 0);
		}
	}

	@Override
	protected void onPause() {
		// Null when the fallback image was used or no ad was created.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}
}
