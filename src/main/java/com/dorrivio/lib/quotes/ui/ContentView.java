/*
 * Lays out one quote as a vertically centered column: the quote text above a right-aligned,
 * underlined author line. Both lines start white, in fixed sizes and fonts, until setTheme
 * overrides them. Tapping the author line passes its text to Utils.searchWikipedia.
 */
package com.dorrivio.lib.quotes.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.sys.Utils;

public class ContentView extends LinearLayout {
	private Content mContent;
	private TextView mText;
	private TextView mAuthor;

	public ContentView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		mText = new TextView(context);
		mText.setPadding(15, 0, 15, 0);
		mText.setGravity(Gravity.CENTER_HORIZONTAL);
		mText.setTextSize(20);
		mText.setTextColor(Color.WHITE);
		addView(mText);

		mAuthor = new TextView(context);
		mAuthor.setGravity(Gravity.RIGHT);
		mAuthor.setTextSize(18);
		mAuthor.setTextColor(Color.WHITE);
		mAuthor.setPadding(15, 5, 35, 0);
		mAuthor.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		addView(mAuthor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mAuthor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// toString() drops the underline span added in setContent, so only the plain
				// author name is searched.
				String query = mAuthor.getText().toString();
				if (query != null) {
					Utils.searchWikipedia(context.getApplicationContext(), query);
				}
			}
		});
	}

	public Content getContent() {
		return mContent;
	}

	public void setTheme(ThemesManager.Theme theme, Typeface font) {
		// A null theme leaves the current fonts, sizes and colors as they are.
		if (theme != null) {
			mText.setTypeface(font);
			mAuthor.setTypeface(font);

			// TextView.setTextSize(float) takes scaled pixels, so the theme sizes are sp values.
			mText.setTextSize(theme.getQuoteSize());
			mAuthor.setTextSize(theme.getAuthorSize());

			mText.setTextColor(theme.getQuoteColor());
			mAuthor.setTextColor(theme.getAuthorColor());
		}
	}

	public void setContent(Content quote) {
		mContent = quote;
		if (mContent != null) {
			mText.setText(mContent.getText());
			mAuthor.setText(Html.fromHtml("<u>" + mContent.getAuthor() + "</u>"));
		} else {
			mText.setText("");
			mAuthor.setText("");
		}
	}
}
