/*
 * Renders one favorite quote as a vertical row: a top bar with the author on the left and the
 * category on the right, and the quote text below it. The text is cut to 120 characters unless the
 * row is expanded, and setExpanded re-renders it from the stored Content.
 */
package com.dorrivio.lib.quotes.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivio.lib.quotes.data.Content;

public class FavoritesView extends LinearLayout {
	private Content mContent;
	private RelativeLayout mTop;
	private TextView mText;
	private TextView mAuthor;
	private TextView mCategory;

	/**
	 * Starts collapsed and is kept across setContent calls, so a reused row stays expanded until
	 * setExpanded(false).
	 */
	private boolean expanded = false;

	public FavoritesView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, 5, 0, 5);

		mTop = new RelativeLayout(context);
		{
			mAuthor = new TextView(context);
			mAuthor.setPadding(0, 0, 0, 5);
			mAuthor.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mTop.addView(mAuthor, lp);

			mCategory = new TextView(context);
			mCategory.setPadding(0, 0, 5, 5);
			mCategory.setTextColor(Color.WHITE);
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mTop.addView(mCategory, lp);
		}
		addView(mTop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mText = new TextView(context);
		mText.setPadding(0, 0, 0, 5);
		addView(mText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public Content getContent() {
		return mContent;
	}

	public void setContent(Content quote) {
		mContent = quote;
		// A null quote is stored, but the previous author, category and text stay on screen.
		if (mContent != null) {
			// getAuthor() must not be null here, because trim() is called on it.
			mAuthor.setText(mContent.getAuthor().trim());
			String cat = mContent.getCategory();
			if (cat == null) {
				cat = "n/a";
			}
			mCategory.setText(cat);
			updateText();
		}
	}

	private void updateText() {
		String text = mContent.getText().trim();
		String rez = text;
		if (!expanded) {
			if (text.length() > 120) {
				// Example: a 150-character quote shows its first 120 characters plus "...", 123 in
				// all, while a quote of exactly 120 stays whole.
				rez = text.substring(0, 120) + "...";
			}
		}
		mText.setText(rez);
	}

	public void setExpanded(boolean expanded) {
		// Content must already be set, because updateText reads mContent.getText() without a null
		// check.
		this.expanded = expanded;
		updateText();
	}
}
