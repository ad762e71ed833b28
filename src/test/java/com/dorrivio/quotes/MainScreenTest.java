/*
 * Tests start MainActivity through Host against the server replacement and act through its views,
 * menu items and processShareAction. They then check the DataManager, the saved Preferences, and
 * Robolectric's recorded toasts, dialogs and started intents. Every test but one begins with
 * Host.startMain, so the quote buffer is full before the first step. The view helpers find views
 * by their place in the layout tree: the gallery's first child holds the quote and author lines,
 * and its second holds the previous and next buttons. Facebook sharing runs on the stubs' Session,
 * which opens and grants permissions at once.
 */
package com.dorrivio.quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrivio.lib.quotes.BaseSettings;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.data.FavoritesPeer;
import com.dorrivio.lib.quotes.dlg.CategoriesDialog;
import com.dorrivio.lib.quotes.ext.TwitterListener;
import com.dorrivio.lib.quotes.sys.Preferences;
import com.dorrivio.lib.quotes.sys.Settings;
import com.google.android.gms.ads.AdView;
import com.twitter.android.Twitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The main screen's jobs, from the app's start against the quotes server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private MainActivity main;

	private TextView quoteLine(int line) {
		return (TextView) ((ViewGroup) gallery().getChildAt(0)).getChildAt(line);
	}

	private ViewGroup gallery() {
		return (ViewGroup) main.findViewById(R.id.content_gallery);
	}

	// The previous (0) or next (1) button over the quote
	private View button(int which) {
		return ((ViewGroup) gallery().getChildAt(1)).getChildAt(which);
	}

	/**
	 * Sends a down at (300, 300), then three moves a third of dx apart and 10 ms apart, then an up
	 * at 300 + dx after 40 ms. For dx = -200 the x goes 300, 233.3, 166.7, 100, 100: a leftward
	 * fling that shows the next quote, while +200 goes back one.
	 */
	private void fling(float dx) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for (int i = 1; i <= 3; i++) {
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 + dx * i / 3, 300, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
	}

	/**
	 * Each call takes the next intent off the application's queue of started activities, so a test
	 * reads the intents it expects in the order they were started.
	 */
	private Intent nextStarted() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startShowsTheLoadedQuoteWithItsCategoryAndTheSavedTheme() throws Exception {
		main = Host.startMain();
		Content quote = Host.dm().currentContent();
		assertEquals(1, quote.getLangId());
		assertEquals(quote.getCategory(), ((TextView) main.findViewById(R.id.tv_category)).getText().toString());
		assertEquals(quote.getText(), quoteLine(0).getText().toString());
		assertEquals(quote.getAuthor(), quoteLine(1).getText().toString());
		assertEquals(Color.BLACK, quoteLine(0).getCurrentTextColor());
		// With no saved settings the app shows the default theme, read back from the background's
		// resource id, with black text.
		assertEquals(R.drawable.theme_dirty_paper, shadowOf(main.findViewById(R.id.bg_panel).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.pb_progress).getVisibility());
		// The first load fills all ten slots, 0 through 9.
		assertTrue(Host.dm().getContent(9) != null);
	}

	@Test
	public void buttonsAndFlingsBrowseAndMoreQuotesAreAppendedPastTheEighth() throws Exception {
		main = Host.startMain();
		DataManager dm = Host.dm();
		// Previous on the first quote leaves the index at 0.
		button(0).performClick();
		assertEquals(0, dm.currentIndex());
		button(1).performClick();
		assertEquals(1, dm.currentIndex());
		assertEquals(dm.getContent(1).getText(), quoteLine(0).getText().toString());
		fling(-200);
		assertEquals(2, dm.currentIndex());
		fling(200);
		assertEquals(1, dm.currentIndex());
		while (dm.currentIndex() < 8) {
			button(1).performClick();
		}
		// Read before the load, because the buffer shifts. Next at index 8 moves to slot 9 and
		// starts a load that appends five quotes and drops the oldest five. That moves the index
		// from 9 to 4, where this quote now sits.
		Content ninth = dm.getContent(9);
		button(1).performClick();
		Host.waitForQuotes();
		assertEquals(4, dm.currentIndex());
		assertEquals(ninth, dm.currentContent());
		assertEquals(ninth.getText(), quoteLine(0).getText().toString());
	}

	@Test
	public void theFifthViewAndTheThirdShareRestartTheRewardCounters() throws Exception {
		main = Host.startMain();
		// Each of the first four views raises the saved view count by one; the fifth resets it to
		// 0.
		for (int i = 1; i <= 4; i++) {
			button(1).performClick();
			assertEquals(i, Preferences.loadRewardViews(main));
		}
		button(1).performClick();
		assertEquals(0, Preferences.loadRewardViews(main));
		// Share action 3 counts as a share: two shares give 2, and the third resets the count to
		// 0.
		main.processShareAction(3);
		main.processShareAction(3);
		assertEquals(2, Preferences.loadRewardShares(main));
		main.processShareAction(3);
		assertEquals(0, Preferences.loadRewardShares(main));
	}

	@Test
	public void anotherServerVersionOffersTheUpdateAndYesOpensTheMarket() throws Exception {
		main = Host.startMain("2.0.0");
		// A server announcing 2.0.0 gets the update dialog; its positive button finishes the
		// activity and opens the app's market page.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dlg_update), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> main.isFinishing());
		assertEquals("market://details?id=com.dorrivio.quotes", nextStarted().getDataString());
	}

	@Test
	public void theSameMajorMinorVersionOffersNoUpdate() throws Exception {
		main = Host.startMain("1.4.7");
		// The assertion expects no alert dialog at all, not merely a hidden one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anUnreachableServerShowsTheNoConnectionDialog() throws Exception {
		// The server is stopped and startMain is not used, since it would start the server again.
		// The activity gets no launch intent, and no quote ever loads.
		Host.stopServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(main.getString(R.string.dlg_no_conn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(Host.dm().currentContent());
	}

	@Test
	public void chosenCategoriesAreSavedAndOnlyTheirQuotesLoad() throws Exception {
		main = Host.startMain();
		main.findViewById(R.id.tv_category).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CategoriesDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.CategoriesDlg_List);
		// With no saved categories the dialog lists the server's three, all checked. Clicking each
		// row clears them all, so Select refuses with a toast and the dialog stays open.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			shadowOf(list).performItemClick(i);
		}
		dialog.findViewById(R.id.CategoriesDlg_ButtonSelect).performClick();
		assertEquals(main.getString(R.string.Message_NoCategoriesSelected), toast());
		assertTrue(dialog.isShowing());

		// Checking only row 1 saves category 2, and the next load brings ten quotes of that
		// category.
		shadowOf(list).performItemClick(1);
		dialog.findViewById(R.id.CategoriesDlg_ButtonSelect).performClick();
		assertArrayEquals(new int[] {2}, Preferences.loadCurrentCategories(main));
		Host.waitForQuotes();
		for (int i = 0; i < 10; i++) {
			assertEquals(2, Host.dm().getContent(i).getCategoryId());
		}
	}

	@Test
	public void categoriesWithTheServerDownGiveTheNoNetworkNotice() throws Exception {
		main = Host.startMain();
		// The server stops after the start, so only the categories fetch fails. It gives the short
		// no-network toast, not the no-connection dialog.
		Host.stopServer();
		main.findViewById(R.id.iv_category).performClick();
		Host.waitFor(() -> main.getString(R.string.msg_no_network_short).equals(toast()));
	}

	@Test
	public void theShareDialogActsOnTheCurrentQuote() throws Exception {
		main = Host.startMain();
		Content quote = Host.dm().currentContent();
		main.findViewById(R.id.iv_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Five share items; item 0 copies the quote's toString to the clipboard.
		assertEquals(5, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		assertEquals(quote.toString(), ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(main.getString(R.string.msg_copied), toast());

		// Actions 1 and 2 post to Facebook and Twitter in the background; the test waits for each
		// one's notice toast.
		main.processShareAction(1);
		Host.waitFor(() -> main.getString(R.string.msg_facebook_posted).equals(toast()));
		main.processShareAction(2);
		Host.waitFor(() -> main.getString(R.string.msg_twitter_posted).equals(toast()));
		// a status update that is refused, here by a client that never authorized, shows no notice
		ShadowToast.reset();
		Bundle tokens = new Bundle();
		tokens.putString("access_token", "a");
		tokens.putString("secret_token", "s");
		new TwitterListener(main, new Twitter(0), quote.toPrint()).onComplete(tokens);
		// The latch's task runs on AsyncTask's serial executor after the post queued by
		// onComplete. Awaiting it therefore means that post's background part is done. idle then
		// runs the post's UI step, which must show no toast.
		CountDownLatch posted = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(posted::countDown);
		posted.await();
		Host.idle();
		assertNull(toast());

		// Actions 3 and 4 start a chooser wrapping a send intent of these types, e-mail and plain
		// text. The send intent's text must contain the quote's printed form.
		String[] types = {"message/rfc822", "text/plain"};
		for (int i = 0; i < 2; i++) {
			main.processShareAction(3 + i);
			Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(types[i], send.getType());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(quote.toPrint()));
		}
	}

	@Test
	public void facebookAndTwitterOfflineGiveTheNoNetworkNotice() throws Exception {
		main = Host.startMain();
		// A null active network means offline. Both actions must toast at once, since the
		// assertion follows with no wait.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int action = 1; action <= 2; action++) {
			ShadowToast.reset();
			main.processShareAction(action);
			assertEquals(main.getString(R.string.msg_no_network_short), toast());
		}
	}

	@Test
	public void theStarAddsTheCurrentQuoteToFavorites() throws Exception {
		main = Host.startMain();
		main.findViewById(R.id.iv_favorite).performClick();
		assertEquals(main.getString(R.string.msg_added), toast());
		// Read back from favorites storage, a fresh start holds exactly the starred quote.
		ArrayList<Content> favorites = new FavoritesPeer(main).getAllQuotes();
		assertEquals(1, favorites.size());
		assertEquals(Host.dm().currentContent().getText(), favorites.get(0).getText());
	}

	@Test
	public void settingsComeBackAndApplyThemeAndLanguage() throws Exception {
		main = Host.startMain();
		// Categories are saved first so the test can see the language change clear them.
		Preferences.saveCurrentCategories(main, new int[] {1});
		shadowOf(main).clickMenuItem(7);
		// Menu item 7 starts settings for a result. That request is replayed into a BaseSettings
		// built here, and its result is handed back below.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		BaseSettings settings = Robolectric.buildActivity(BaseSettings.class, request).setup().get();
		Spinner language = (Spinner) settings.findViewById(R.id.sp_language);
		Spinner theme = (Spinner) settings.findViewById(R.id.sp_background);
		Spinner interval = (Spinner) settings.findViewById(R.id.sp_interval);
		assertEquals(8, theme.getCount());
		// The default interval sits at position 3; position 0 saves INTERVAL_1_HOUR.
		assertEquals(3, interval.getSelectedItemPosition());
		language.setSelection(1);
		theme.setSelection(1);
		interval.setSelection(0);
		// The checkbox starts checked, so this click turns notifications off.
		settings.findViewById(R.id.cb_notifications).performClick();
		settings.findViewById(R.id.bt_ok).performClick();

		// Handing back the result applies theme position 1 (board, white text) and language
		// position 1. The language change loads quotes in language 5 and clears the saved
		// categories.
		shadowOf(main).receiveResult(request, BaseSettings.RESULT_OK, shadowOf(settings).getResultIntent());
		assertEquals(R.drawable.theme_board, shadowOf(main.findViewById(R.id.bg_panel).getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, quoteLine(0).getCurrentTextColor());
		assertEquals(Settings.INTERVAL_1_HOUR, Preferences.loadCurrentInterval(main));
		assertTrue(!Preferences.loadShowNotifications(main));
		assertNull(Preferences.loadCurrentCategories(main));
		Host.waitForQuotes();
		assertEquals(5, Host.dm().currentContent().getLangId());
	}

	@Test
	public void theAboutDialogOpensItsThreeLinks() throws Exception {
		main = Host.startMain();
		// Menu item 9 opens the about dialog; each of its three views starts an intent whose link
		// begins as listed.
		shadowOf(main).clickMenuItem(9);
		Dialog about = ShadowDialog.getLatestDialog();
		int[] ids = {R.id.bt_apps, R.id.iv_facebook, R.id.iv_twitter};
		String[] links = {"market://search?q=pub:", "http://m.facebook.com/", "http://www.twitter.com/"};
		for (int i = 0; i < 3; i++) {
			about.findViewById(ids[i]).performClick();
			assertTrue(nextStarted().getDataString().startsWith(links[i]));
		}
	}

	@Test
	public void tappingTheAuthorSearchesWikipediaInTheCurrentLanguage() throws Exception {
		main = Host.startMain();
		quoteLine(1).performClick();
		// Language 1 gives the en Wikipedia search for the author's name.
		assertEquals("http://en.wikipedia.org/w/index.php?search=" + Host.dm().currentContent().getAuthor(), nextStarted().getDataString());
	}

	@Test
	public void theAdPanelShowsTheBannerOnlyWithPlayServices() throws Exception {
		main = Host.startMain();
		View paid = ((LinearLayout) main.findViewById(R.id.ad_panel)).getChildAt(0);
		// Without a Play services package, the panel shows an image that links to the paid app.
		assertTrue(paid instanceof ImageView);
		paid.performClick();
		assertEquals("market://search?q=pname:com.dorrivio.quotes_p", nextStarted().getDataString());

		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// Once the package is installed, a new start builds an AdView in the same place.
		// Host.startMain reuses the running server because the version is unchanged.
		shadowOf(main.getPackageManager()).installPackage(services);
		main = Host.startMain();
		assertTrue(((LinearLayout) main.findViewById(R.id.ad_panel)).getChildAt(0) instanceof AdView);
	}
}
