/*
 * Builds the app's AlertDialogs: createDialog maps an id constant to an update prompt, a
 * no-connection prompt or an about box, and createNewsDlg builds a news box from a delimited
 * string. The click handlers act on the passed Activity, and two of them finish it after starting
 * an update or opening system settings. Nothing here shows a dialog; callers get it back and
 * display it.
 */
package com.dorrivio.lib.quotes.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivio.lib.quotes.BaseApplication;
import com.dorrivio.lib.quotes.R;
import com.dorrivio.lib.quotes.network.SettingsResponce;
import com.dorrivio.lib.quotes.sys.Utils;

public class Dlgs {
	/**
	 * These are the ids createDialog accepts; any other value makes it return null.
	 */
	public static final int DLG_UPDATE = 0;
	public static final int DLG_NO_CONN = 1;
	public static final int DLG_ABOUT = 2;

	public static Dialog createDialog(Activity activity, int id) {
		Dialog dialog = null;
		switch (id) {
			case DLG_UPDATE:
				dialog = createUpdateDlg(activity);
				break;
			case DLG_NO_CONN:
				dialog = createNoConnDlg(activity);
				break;
			case DLG_ABOUT:
				dialog = createAboutDlg(activity);
				break;
		}
		return dialog;
	}

	protected static Dialog createUpdateDlg(final Activity context) {
		BaseApplication bapp = (BaseApplication) context.getApplication();
		SettingsResponce sr = bapp.getServerSettings();
		// Without server settings there is no update target, so no dialog is built and
		// createDialog returns null for DLG_UPDATE.
		if (sr == null)
			return null;

		final String updateMarket = sr.getUpdateMarket();
		// Not cancelable, so the back key cannot dismiss it and the user must pick one of the two
		// buttons.
		return new AlertDialog.Builder(context)
				.setTitle(R.string.dlg_update)
				.setMessage(R.string.dlg_update_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.dlg_bt_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Passes the market string from the server settings to Utils.updateApp,
						// then closes the activity.
						Utils.updateApp(context, updateMarket);
						context.finish();
					}
				})
				.setNegativeButton(R.string.dlg_bt_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						;
					}
				})
				.create();
	}

	protected static Dialog createAboutDlg(final Activity context) {
		LayoutInflater factory = LayoutInflater.from(context);
		// Inflated with no parent, because AlertDialog.Builder.setView attaches the view itself.
		View pnContent = factory.inflate(R.layout.dlg_about, null);

		((Button) pnContent.findViewById(R.id.bt_apps)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.gotoApps(context);
			}
		});

		((ImageView) pnContent.findViewById(R.id.iv_facebook)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each icon opens a fixed web page through Utils.gotoWebpage.
				Utils.gotoWebpage(context, "http://m.facebook.com/pages/Example-Page/1000000000000");
			}
		});

		((ImageView) pnContent.findViewById(R.id.iv_twitter)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.gotoWebpage(context, "http://www.twitter.com/exampleuser");
			}
		});

		return new AlertDialog.Builder(context)
				.setTitle(null)
				.setView(pnContent)
				.setCancelable(true)
				.create();
	}

	protected static Dialog createNoConnDlg(final Activity context) {
		return new AlertDialog.Builder(context)
				.setTitle(R.string.dlg_no_conn)
				.setMessage(R.string.msg_no_network)
				.setPositiveButton(R.string.dlg_bt_check_wireless, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Opens the system wireless settings screen and then finishes the calling
						// activity.
						Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						context.startActivity(i);

						context.finish();
					}
				})
				.setNegativeButton(R.string.dlg_bt_use_offline, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only dismisses the dialog; the button's label offers to carry on
						// offline.
						;
					}
				})
				.create();
	}

	public static Dialog createNewsDlg(Activity context, String news) {
		// The pipe is escaped because split takes a regex. Only the second field is shown,
		// rendered as HTML with clickable links: "5|<b>Hi</b>" shows a bold Hi. The string needs
		// text after its first '|', because "5|" splits to a single element and tmp[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] tmp = news.split("\\|");

		LayoutInflater factory = LayoutInflater.from(context);
		View pnContent = factory.inflate(R.layout.dlg_news, null);
		TextView tvNews = (TextView) pnContent.findViewById(R.id.tv_news);
		tvNews.setText(Html.fromHtml(tmp[1]));
		tvNews.setMovementMethod(LinkMovementMethod.getInstance());

		return new AlertDialog.Builder(context)
				.setTitle(R.string.dlg_news)
				.setView(pnContent)
				.setCancelable(true)
				.create();
	}
}
