/*
 * Exercises the favorites screen through its own views and menus against the FavoritesPeer
 * storage: quotes are inserted directly, the screen is built with Robolectric, then rows are
 * clicked, long-pressed and filtered and option items are picked. Results are read back from rows,
 * the clipboard, started intents, the main screen's DataManager and the table itself.
 */
package com.dorrivio.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivio.lib.quotes.BaseFavorites;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.FavoritesPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * The favorites screen: its list, filter, row menu, "as today", backup and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
	/**
	 * Longer than the 120 characters a collapsed row shows, so its row appears cut.
	 */
	private static final String LONG = "Hang on to your youthful enthusiasms, you will be able to use them better when you "
			+ "are older, and they will keep your mind young long after your years have gone by.";

	private BaseFavorites screen;
	private ListView list;

	private void add(String text, String author) {
		Content quote = new Content(text, author);
		// Every stored quote gets the category "Life", which the "as today" test expects back on
		// the main screen.
		quote.setCategory("Life");
		new FavoritesPeer(Host.app()).insert(quote);
	}

	private void open(Intent intent) {
		screen = Robolectric.buildActivity(BaseFavorites.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.list);
		// Waits for the adapter and one drawn child per item, since rowText and rowMenu reach rows
		// through getChildAt.
		Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
	}

	// Long-presses a row and picks an item of the menu that shows
	private void rowMenu(int position, int item) {
		list.getChildAt(position).performLongClick();
		// The long press shows the row menu as an alert dialog whose adapter items are MenuItems,
		// matched here by id.
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == item) {
				menu.clickOnItem(i);
				Host.idle();
				return;
			}
		}
		fail("no menu item " + item);
	}

	private String rowText(int position) {
		// Idles first so a redraw pending after a toggle or a filter has reached the rows.
		Host.idle();
		return ((TextView) ((ViewGroup) list.getChildAt(position)).getChildAt(1)).getText().toString();
	}

	private ArrayList<String> stored() {
		ArrayList<String> rez = new ArrayList<String>();
		// Reads the table directly, in insertion order, to see what deletes and restores left
		// behind.
		for (Content quote : new FavoritesPeer(Host.app()).getAllQuotes()) {
			rez.add(quote.getText());
		}
		return rez;
	}

	@Test
	public void theListExpandsFiltersAndItsRowMenuCopiesSharesAndDeletes() {
		add(LONG, "Seneca");
		add("Know thyself.", "Socrates");
		open(new Intent(Host.app(), BaseFavorites.class));
		// A collapsed row shows 120 characters plus "...".
		assertEquals(LONG.substring(0, 120) + "...", rowText(0));
		shadowOf(list).performItemClick(0);
		assertEquals(LONG, rowText(0));
		shadowOf(list).performItemClick(0);
		// A second click collapses the row again, back to 123 characters.
		assertEquals(123, rowText(0).length());

		((EditText) screen.findViewById(R.id.et_filter)).setText("SOCR");
		// The upper-case text matches because the filter lowercases both sides; the wait covers
		// the filter's asynchronous publish.
		Host.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		assertEquals("Know thyself.", rowText(0));
		// Item 2 puts the quote's toString form, text and author on two lines, on the clipboard.
		rowMenu(0, 2);
		assertEquals("Know thyself.\nSocrates", ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		rowMenu(0, 4);
		// Item 4 starts an intent whose EXTRA_INTENT holds a send intent carrying the printed
		// form.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\"Know thyself.\" - Socrates"));
		// Item 6 deletes the filtered row from storage, leaving only the other quote.
		rowMenu(0, 6);
		assertEquals(LONG, stored().get(0));
		assertEquals(1, stored().size());
		// the reloaded list keeps the filter, which the remaining quote does not match
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
	}

	@Test
	public void asTodayBringsTheQuoteBackToTheMainScreenAsCurrent() throws Exception {
		MainActivity main = Host.startMain();
		add("Know thyself.", "Socrates");
		// Menu item 6 on the main screen asks for favorites with a result; the captured request
		// then builds the favorites screen.
		shadowOf(main).clickMenuItem(6);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		open(request);
		// Item 5 hands the quote back as a result and finishes the screen.
		rowMenu(0, 5);
		assertTrue(screen.isFinishing());
		// Passing the result to the main screen makes the quote current with its category and
		// draws it in the first gallery slot.
		shadowOf(main).receiveResult(request, BaseFavorites.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("Know thyself.", Host.dm().currentContent().getText());
		assertEquals("Life", Host.dm().currentContent().getCategory());
		ViewGroup quote = (ViewGroup) ((ViewGroup) main.findViewById(R.id.content_gallery)).getChildAt(0);
		assertEquals("Know thyself.", ((TextView) quote.getChildAt(0)).getText().toString());
	}

	@Test
	public void restoreIsOfferedOnlyAfterABackupAndReplacesTheFavorites() throws Exception {
		add("Know thyself.", "Socrates");
		open(new Intent(Host.app(), BaseFavorites.class));
		RoboMenu menu = new RoboMenu();
		screen.onPrepareOptionsMenu(menu);
		// Before any backup the restore item 8 is left out of the menu.
		assertNull(menu.findItem(8));
		screen.onOptionsItemSelected(new RoboMenuItem(7));
		assertEquals(screen.getString(R.string.Message_Backup_Success), ShadowToast.getTextOfLatestToast());
		screen.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(8));

		add(LONG, "Seneca");
		// Restore replaces the table with the backup, so the quote added after the backup
		// disappears.
		screen.onOptionsItemSelected(new RoboMenuItem(8));
		assertEquals(screen.getString(R.string.Message_Restore_Success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored().size());
		assertEquals("Know thyself.", stored().get(0));
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// a full storage fails the backup's last write, and the backup is reported failed
		File backup = new File(Environment.getExternalStorageDirectory(), "equotes/favorites.quo");
		// createSymbolicLink fails when the path already exists, so the earlier backup file is
		// removed first.
		backup.delete();
		Files.createSymbolicLink(backup.toPath(), Paths.get("/dev/full"));
		screen.onOptionsItemSelected(new RoboMenuItem(7));
		assertEquals(screen.getString(R.string.Message_Backup_Fail), ShadowToast.getTextOfLatestToast());
	}
}
