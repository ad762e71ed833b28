/*
 * Tests check the rules the screens rest on without going through the UI. They cover DataManager's
 * ten-slot buffer and rotation time, Preferences defaults and Helper conversions, the Protocol
 * calls' answers to empty or failed requests, and the categories dialog's checked rows. The quotes
 * helper builds numbered quotes so each slot's text shows where it came from.
 */
package com.dorrivio.quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.DataManager;
import com.dorrivio.lib.quotes.data.Helper;
import com.dorrivio.lib.quotes.dlg.CategoriesDialog;
import com.dorrivio.lib.quotes.network.Protocol;
import com.dorrivio.lib.quotes.sys.Preferences;
import com.dorrivio.lib.quotes.sys.Settings;
import com.dorrivio.server.QuotesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The rules that the jobs rest on: the quote buffer, the saved choices, the server's faults and
 * the categories dialog's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Texts are prefix plus position, so "a8" is the ninth quote of batch a.
	 */
	private static Content[] quotes(String prefix, int n) {
		Content[] rez = new Content[n];
		for (int i = 0; i < n; i++) {
			rez[i] = new Content(prefix + i, "author");
		}
		return rez;
	}

	@Test
	public void theBufferKeepsTenSlotsTheCurrentQuoteAndItsIndexInRange() {
		DataManager dm = new DataManager(Host.app());
		assertNull(dm.currentContent());
		dm.addContentToBuffer(quotes("a", 10), true);
		// Indexes are clamped to the buffer: -1 gives 0 and 12 gives 9.
		dm.setCurrentIndex(-1);
		assertEquals(0, dm.currentIndex());
		dm.setCurrentIndex(12);
		assertEquals(9, dm.currentIndex());
		dm.setCurrentIndex(8);
		// Appending five without a reset drops the oldest five and keeps the current quote. From
		// index 8, a8 moves to 8 - 5 = 3, and b4 fills slot 9.
		dm.addContentToBuffer(quotes("b", 5), false);
		assertEquals("a8", dm.currentContent().getText());
		assertEquals(3, dm.currentIndex());
		assertEquals("b4", dm.getContent(9).getText());
		assertNull(dm.getContent(10));

		Content today = new Content("today", "author");
		// The single quote becomes current in slot 3. a8 moves up to 4 and the last slot falls
		// off, so there is still no slot 10.
		dm.addContentToBuffer(today);
		assertEquals(today, dm.currentContent());
		assertEquals("a8", dm.getContent(4).getText());
		assertNull(dm.getContent(10));

		// A reset load replaces the buffer and puts the index back at 0.
		dm.addContentToBuffer(quotes("c", 10), true);
		assertEquals(0, dm.currentIndex());
		assertEquals("c0", dm.currentContent().getText());
	}

	@Test
	public void quotesAreDueOnceAsOldAsTheChosenInterval() {
		DataManager dm = new DataManager(Host.app());
		// An empty buffer is due at once.
		assertTrue(dm.needRotateContent());
		Preferences.saveCurrentInterval(Host.app(), Settings.INTERVAL_6_HOURS);
		dm.addContentToBuffer(quotes("a", 10), true);
		assertFalse(dm.needRotateContent());
		// Rotation falls due exactly when the age reaches the interval: with a 6-hour interval, 5
		// hours is not due and 6 hours is.
		ShadowSystemClock.advanceBy(Duration.ofHours(5));
		assertFalse(dm.needRotateContent());
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		assertTrue(dm.needRotateContent());
	}

	@Test
	public void savedChoicesReadBackWithTheirDefaults() {
		// Defaults are language 1 and no saved categories, read as null.
		assertEquals(1, Preferences.loadCurrentLanguage(Host.app()));
		assertNull(Preferences.loadCurrentCategories(Host.app()));
		Preferences.saveCurrentCategories(Host.app(), new int[] {2, 13});
		assertArrayEquals(new int[] {2, 13}, Preferences.loadCurrentCategories(Host.app()));
		assertEquals("2,13", Helper.categoriesForServer(Preferences.loadCurrentCategories(Host.app())));
		Preferences.saveCurrentCategories(Host.app(), null);
		// Null categories go to the server as "0"; a list is joined by commas.
		assertEquals("0", Helper.categoriesForServer(Preferences.loadCurrentCategories(Host.app())));
		// The default interval is at index 3, and index and interval convert back and forth.
		assertEquals(3, Helper.getIntervalIndex(Preferences.loadCurrentInterval(Host.app())));
		assertEquals(Settings.INTERVAL_6_HOURS, Helper.getIntervalByIndex(Helper.getIntervalIndex(Settings.INTERVAL_6_HOURS)));
		// A language id not in the list, here 7, gives index 0.
		assertEquals(0, Helper.getLanguageIndex(Helper.genLanguages(new String[] {"1|English"}), 7));
	}

	@Test
	public void emptyOrFailedServerAnswersGiveNoQuotesAndNoCategories() throws Exception {
		Host.server(QuotesServer.DEFAULT_VERSION);
		// protocolGetCategories with 9 gives an empty list, and quotes for category {99} give
		// null. With the server stopped, the calls also give null.
		assertTrue(Protocol.protocolGetCategories(Host.app(), 9).isEmpty());
		assertNull(Protocol.protocolGetQuotes(Host.app(), new int[] {99}, 1, true));
		Host.stopServer();
		assertNull(Protocol.protocolGetQuotes(Host.app(), null, 1, true));
		assertNull(Protocol.protocolGetQuote(Host.app(), 0, 1));
	}

	@Test
	public void theCategoriesDialogChecksTheSavedCategoriesAndAllSavesEveryCategory() throws Exception {
		MainActivity main = Host.startMain();
		Preferences.saveCurrentCategories(main, new int[] {2});
		// With {2} saved, only row 1 is checked and the All box is not, so the rows follow
		// category ids from 1.
		main.findViewById(R.id.tv_category).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CategoriesDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox all = (CheckBox) dialog.findViewById(R.id.CategoriesDlg_CheckboxAll);
		ListView list = (ListView) dialog.findViewById(R.id.CategoriesDlg_List);
		assertFalse(all.isChecked());
		for (int i = 0; i < 3; i++) {
			CheckBox row = (CheckBox) list.getAdapter().getView(i, null, list);
			assertEquals(i == 1, row.isChecked());
		}
		// Checking All and selecting saves null, the same as no choice, and closes the dialog.
		all.performClick();
		dialog.findViewById(R.id.CategoriesDlg_ButtonSelect).performClick();
		assertNull(Preferences.loadCurrentCategories(main));
		assertFalse(dialog.isShowing());
	}
}
