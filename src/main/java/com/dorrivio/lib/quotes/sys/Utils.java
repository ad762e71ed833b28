/*
 * Static helpers that launch browser, market, SMS, e-mail and share intents, copy a quote to the
 * clipboard, check connectivity and locale, convert dates to and from text, and back up or restore
 * favorites. The quote helpers do nothing for a null quote. Backup, restore and the existence
 * check all use equotes/favorites.quo under external storage, so favoritesCouldRestore is true
 * only once that file has been written. Both date helpers share one formatter, so encodeDate
 * output is what decodeDate parses.
 */
package com.dorrivio.lib.quotes.sys;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.FavoritesPeer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class Utils {
	
	/**
	 * Full date and full time in US English whatever the device locale, so stored text parses back
	 * the same way on any device.
	 */
	private static DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.US);

	/**
	 * True only when resources, configuration and locale are all non-null and the locale's
	 * three-letter country code is USA; this tests the country, not the language, so en_GB gives
	 * false.
	 */
	public static boolean isUSLocale(Context context) {
		if (context != null && context.getResources() != null && 
			context.getResources().getConfiguration() != null && 
			context.getResources().getConfiguration().locale != null)
		return context.getResources().getConfiguration().locale.getISO3Country().equals("USA");
		return false;
	}
	
	public static void gotoHomepage(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(android.net.Uri.parse("http://homepage.example/quotes/"));
		context.startActivity(intent);
	}
	
	public static void searchWikipedia(Context context, String text) {
		// Any language value other than 2 to 7 keeps English as the search subdomain.
		String lngPrefix = "en";
		int lng = Preferences.loadCurrentLanguage(context);
		switch (lng) {
	    	case 2: 	lngPrefix = "zh"; break;
	    	case 3: 	lngPrefix = "es"; break;
	    	case 4: 	lngPrefix = "de"; break;
	    	case 5: 	lngPrefix = "fr"; break;
	    	case 6: 	lngPrefix = "ru"; break;
	    	case 7: 	lngPrefix = "ja"; break;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The new-task flag lets this start from a Context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The search text is percent-encoded so spaces and non-Latin letters survive in the query,
		// for example "to be" becomes "to%20be".
		intent.setData(android.net.Uri.parse("http://" + lngPrefix + ".wikipedia.org/w/index.php?search=" + Uri.encode(text)));
		context.startActivity(intent);
	}
	
	public static void gotoWebpage(Context context, String link) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(android.net.Uri.parse(link));
		context.startActivity(intent);
	}

	public static void gotoApps(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(android.net.Uri.parse("market://search?q=pub:ExamplePublisher"));
		context.startActivity(intent);
	}

	/**
	 * A null link is ignored instead of launching a view intent with no data.
	 */
	public static void updateApp(Context context, String link) {
		if (link != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(android.net.Uri.parse(link));
			context.startActivity(intent);
		}
	}

	/**
	 * Copies the toString form of the quote, not the toPrint form used by e-mail and sharing, then
	 * confirms with a toast.
	 */
	public static void sendToClipboard(Context context, Content q) {
		if (q != null) {
			ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(q.toString());
			Toast.makeText(context, R.string.msg_copied, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The MIME type, not a URI, picks the messaging app, and the quote's toString text is
	 * prefilled through the sms_body extra.
	 */
	public static void sendBySMS(Context context, Content q) {
		if (q != null) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
			sendIntent.putExtra("sms_body", q.toString());
			sendIntent.setType("vnd.android-dir/mms-sms");
			context.startActivity(sendIntent);
		}
	}
	
	/**
	 * The message/rfc822 type offers mail apps in the chooser; the body is msg_send_body formatted
	 * with the quote's toPrint text, and the recipient list holds one empty address.
	 */
	public static void sendByEmail(Context context, Content q) {
		if (q != null) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("message/rfc822");
			
			String addresses[] = {""};
			String dlgTitle = context.getResources().getString(R.string.msg_send_dlg_title);
			String title = context.getResources().getString(R.string.msg_send_title);
			String msg = context.getResources().getString(R.string.msg_send_body, q.toPrint());
			
			sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
			
			context.startActivity(Intent.createChooser(sendIntent, dlgTitle));
		}
	}

	/**
	 * Same subject, body and recipients as sendByEmail, but text/plain lets any app that accepts
	 * shared text appear in the chooser.
	 */
	public static void shareQuote(Context context, Content q) {
		if (q != null) {
			String[] addresses = new String[]{""};
			String msg = context.getResources().getString(R.string.msg_send_body, q.toPrint());
			String title = context.getResources().getString(R.string.msg_send_title);
			String subject = context.getResources().getString(R.string.msg_send_dlg_title);

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
			sendIntent.setType("text/plain");
			context.startActivity(Intent.createChooser(sendIntent, subject));
	    }
	}

	/**
	 * No active network gives false, as does one that exists but is not connected.
	 */
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
	
	/**
	 * Returns null for null, empty or unparseable text; a parse failure is only logged at debug
	 * level.
	 */
	public static Date decodeDate(String sDate) {
		Date date = null;
		if (sDate != null && sDate.length() > 0) {
			try {
				date = df.parse(sDate);
			}
			catch (ParseException e) {
				Log.d("dorrivio", "Utils.decodeDate: date parse exception");
			}
		}
		return date;
	}

	public static String encodeDate(Date date) {
		String sDate = null;
		if (date != null)
			sDate = df.format(date);
		return sDate;
	}
	
	/**
	 * Overwrites any earlier backup, since FileWriter opens without append. Returns true only if
	 * every write and the close succeed, and false when there is no external storage directory or
	 * any I/O call throws.
	 */
	public static boolean favoritesBackup(Context context) {
		File sdFolder = Environment.getExternalStorageDirectory();
		if (sdFolder != null) {
			File oDir = new File(sdFolder, "equotes/");
			File dstFile = new File(sdFolder, "equotes/favorites.quo");
			BufferedWriter writer = null;
			try {
				String text, author, category;
				// The result is ignored; a folder that could not be made shows up as an
				// IOException from createNewFile or the writer.
				oDir.mkdirs();
				dstFile.createNewFile();
				writer = new BufferedWriter(new FileWriter(dstFile));
				FavoritesPeer peer = new FavoritesPeer(context); 
				ArrayList<Content> quotes = peer.getAllQuotes();
				// each quote takes three lines: text, author, category
				for (int i=0, l=quotes.size(); i<l; i++) {
					Content quote = quotes.get(i);
					text = quote.getText();
					author = quote.getAuthor();
					category = quote.getCategory();
					
					writer.write(text);
					writer.newLine();
					writer.write(author);
					writer.newLine();
					writer.write(category);
					writer.newLine();
				}
				// Closing writes out what is buffered, so a failing last write returns false.
				writer.close();
				return true;
			}
			catch (IOException e) {
				Log.e("dorrivio", e.getMessage());
			}
			finally {
				if (writer != null) {
					try {
						writer.close();
					}
					catch (IOException e) {
						Log.e("dorrivio", e.getMessage());
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads three lines per quote (text, author, category) and inserts each as a favorite; a
	 * missing file makes FileReader throw, so it logs and returns false before anything is
	 * inserted.
	 */
	public static boolean favoritesRestore(Context context) {
		File sdFolder = Environment.getExternalStorageDirectory();
		File srcFile = new File(sdFolder, "equotes/favorites.quo");
		BufferedReader reader = null;
		try {
			String text, author, category;
			reader = new BufferedReader(new FileReader(srcFile));
			FavoritesPeer peer = new FavoritesPeer(context); 
			// Snapshot taken before any insert, so the delete loop removes only the earlier
			// favorites and keeps the restored ones.
			ArrayList<Content> quotes = peer.getAllQuotes();
			while (true) {
				text = reader.readLine();
				// End of file where a quote's text line would start ends the restore.
				if (text == null)
					break;
				
				author = reader.readLine();
				category = reader.readLine();
				Content quote = new Content(text, author);
				quote.setCategory(category);
				peer.insert(quote);
			}

			// the favorites present before the restore are replaced by the backup
			for (int i=0, l=quotes.size(); i<l; i++) {
				Content quote = quotes.get(i);
				peer.delete(quote.getId());
			}
			return true;
		}
		catch (IOException e) {
			Log.e("dorrivio", e.getMessage());
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
					Log.e("dorrivio", e.getMessage());
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks only that the backup file exists; it is not read or validated.
	 */
	public static boolean favoritesCouldRestore() {
		File sdFolder = Environment.getExternalStorageDirectory();
		if (sdFolder != null) {
			File dstFile = new File(sdFolder, "equotes/favorites.quo");
			return dstFile.exists();
		}
		return false;
	}

	/**
	 * True when no reward date is stored or more than Settings.INTERVAL_24_HOURS milliseconds have
	 * passed since it. An interval exactly equal to it gives false, and so does a stored date in
	 * the future, since the interval is then negative.
	 */
	public static boolean needUpdateRewardDate(Context context) {
		boolean needUpdateDate = true;
		Date lstDate = Preferences.loadLastReward(context);
		if (lstDate != null) {
			Calendar lstCal = new GregorianCalendar(); 
			lstCal.setTime(lstDate);
			Calendar curCal = new GregorianCalendar(); 
			curCal.setTime(new Date());
			long interval = curCal.getTimeInMillis() - lstCal.getTimeInMillis(); 
			needUpdateDate = interval > Settings.INTERVAL_24_HOURS;
		}
		return needUpdateDate;
	}
}
