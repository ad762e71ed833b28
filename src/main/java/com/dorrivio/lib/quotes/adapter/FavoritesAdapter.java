/*
 * Feeds the favorites list from the quotes read once from storage at construction, drawing each
 * row through a reused FavoritesView. getView reads the shown list and the set of expanded row
 * ids, so toggle and the filter only change that state and ask for a redraw. The filter always
 * searches the full list and swaps in a new shown list, so clearing the text brings every row
 * back.
 */
package com.dorrivio.lib.quotes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.dorrivio.lib.quotes.data.Content;
import com.dorrivio.lib.quotes.data.FavoritesPeer;
import com.dorrivio.lib.quotes.ui.FavoritesView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * The favorites list. It loads the stored quotes when built, narrows them to a typed text and
 * remembers which rows are expanded.
 */
public class FavoritesAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * Assigned only in the constructor, so a later change in storage appears only in a new
	 * adapter.
	 */
	private ArrayList<Content> all;
	/**
	 * Starts as the very same list as all; after filtering it is the filter's own list.
	 */
	private ArrayList<Content> shown;
	/**
	 * Keyed by row id rather than position, so a row stays expanded when filtering moves it.
	 */
	private HashSet<Long> expanded = new HashSet<Long>();
	private Filter filter;

	public FavoritesAdapter(Context context) {
		this.context = context;
		all = new FavoritesPeer(context).getAllQuotes();
		shown = all;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return shown.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view of another type is not reused.
		FavoritesView view = (convertView instanceof FavoritesView) ? (FavoritesView) convertView : new FavoritesView(context);
		view.setContent(shown.get(position));
		view.setExpanded(expanded.contains(getItemId(position)));
		return view;
	}

	// Expands a collapsed row, collapses an expanded one
	public void toggle(int position) {
		long id = getItemId(position);
		// remove returns false when the id was absent, so this one lookup decides both directions.
		if (!expanded.remove(id)) {
			expanded.add(id);
		}
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				// Keeps the quotes whose text, author or category holds the typed text, in any case
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// A null or empty text keeps every quote with a non-null text, author or
					// category, since every string contains "". Both sides are lowercased with the
					// same locale, so "SOCR" matches "Socr".
					String text = (constraint == null) ? "" : constraint.toString().toLowerCase(Locale.getDefault());
					ArrayList<Content> rez = new ArrayList<Content>();
					for (Content quote : all) {
						if (contains(quote.getText(), text) || contains(quote.getAuthor(), text) || contains(quote.getCategory(), text)) {
							rez.add(quote);
						}
					}
					FilterResults results = new FilterResults();
					results.values = rez;
					results.count = rez.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shown = (ArrayList<Content>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	private static boolean contains(String value, String text) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
	}
}
