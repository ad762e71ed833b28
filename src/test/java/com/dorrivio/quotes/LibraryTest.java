/*
 * Tests drive library pieces directly: the news dialog, a QuoteLoadAndSayTask subclass, the
 * protocol calls against the server replacement and ContentGallery's selection handler. Each
 * network test starts the shared server first. The gallery test starts MainActivity so the quote
 * buffer is already full.
 */
package com.dorrivio.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dorrivio.lib.quotes.BaseSettings;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.Helper;
import com.dorrivio.lib.quotes.data.Language;
import com.dorrivio.lib.quotes.network.Protocol;
import com.dorrivio.lib.quotes.tasks.QuoteLoadAndSayTask;
import com.dorrivio.lib.quotes.ui.ContentGallery;
import com.dorrivio.lib.quotes.ui.Dlgs;
import com.dorrivio.server.QuotesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * What the library offers its callers beyond the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void theNewsDialogShowsTheHtmlAfterTheBar() {
		Activity activity = Robolectric.buildActivity(BaseSettings.class).setup().get();
		// Title and HTML body are split at the bar; the view holds only the rendered text, so the
		// bold tags do not appear.
		Dialog news = Dlgs.createNewsDlg(activity, "title|<b>New</b> quotes");
		news.show();
		assertEquals("New quotes", ((TextView) news.findViewById(R.id.tv_news)).getText().toString());
	}

	@Test
	public void quoteLoadAndSayTaskHandsItsSubclassAQuoteOfTheCategory() throws Exception {
		Host.server(QuotesServer.DEFAULT_VERSION);
		final Content[] said = new Content[1];
		new QuoteLoadAndSayTask(Host.app(), 12) {
			@Override
			public void onPostExecute(Void result) {
				// quote is the task's field, read here once the background load has ended; the
				// one-slot array lets the lambda below see it.
				said[0] = quote;
			}
		}.execute();
		Host.waitFor(() -> said[0] != null);
		assertEquals(12, said[0].getCategoryId());
		assertEquals(5, said[0].getLangId());
	}

	@Test
	public void theServerGivesTheAppsLanguagesAndTakesSubmittedQuotes() throws Exception {
		Host.server(QuotesServer.DEFAULT_VERSION);
		ArrayList<Language> server = Protocol.protocolGetLanguages(Host.app());
		ArrayList<Language> app = Helper.genLanguages(Host.app().getResources().getStringArray(R.array.langs));
		assertEquals(app.size(), server.size());
		for (int i = 0; i < app.size(); i++) {
			assertEquals(app.get(i).getId(), server.get(i).getId());
		}

		// Submitting with 1 and 3 and then fetching with categories {3} and 1 must return the same
		// text and author, so the server keeps submissions in the data it serves.
		Protocol.protocolSubmitQuote(Host.app(), "Well begun is half done.", "Aristotle", 1, 3);
		boolean found = false;
		for (Content quote : Protocol.protocolGetQuotes(Host.app(), new int[] {3}, 1, true)) {
			found |= quote.getText().equals("Well begun is half done.") && quote.getAuthor().equals("Aristotle");
		}
		assertTrue(found);
	}

	@Test
	public void contentGallerySelectionMovesTheCurrentQuoteAndLoadsMoreNearTheEnd() throws Exception {
		MainActivity main = Host.startMain();
		ContentGallery gallery = new ContentGallery(main);
		// Position 3 becomes the DataManager's current index.
		gallery.onItemSelected(gallery, null, 3, 3);
		assertEquals(3, Host.dm().currentIndex());
		// Selecting the last slot, 9, starts a load. When it ends, the buffer has dropped its
		// oldest five quotes, so the selected quote sits at 9 - 5 = 4.
		gallery.onItemSelected(gallery, null, 9, 9);
		assertTrue(Host.dm().isLoadingStarted());
		Host.waitForQuotes();
		assertEquals(4, Host.dm().currentIndex());
	}
}
