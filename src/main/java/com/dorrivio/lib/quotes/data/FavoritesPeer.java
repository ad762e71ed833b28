/*
 * Stores favorite quotes as rows of one SQLite table, one column per Content field, with the row
 * id serving as the quote's id. Each method opens the database and closes it before returning, so
 * no connection is kept between calls.
 */
package com.dorrivio.lib.quotes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favorite quotes, kept in a SQLite table.
 */
public class FavoritesPeer extends SQLiteOpenHelper {

	private static final String DB_NAME = "favorites.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "favorites";

	public FavoritesPeer(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps row ids growing without reusing a deleted one, so ordering by _id
		// follows insertion.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT, author TEXT, "
				+ "category TEXT, category_id INTEGER, lang_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// One version so far: nothing to upgrade
	}

	public long insert(Content quote) {
		ContentValues values = new ContentValues();
		values.put("quote", quote.getText());
		values.put("author", quote.getAuthor());
		values.put("category", quote.getCategory());
		values.put("category_id", quote.getCategoryId());
		values.put("lang_id", quote.getLangId());
		SQLiteDatabase db = getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
			return db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}

	public void delete(long id) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The id is bound as an argument rather than pasted into the clause.
			db.delete(TABLE, "_id = ?", new String[] {Long.toString(id)});
		} finally {
			db.close();
		}
	}

	/**
	 * Every stored quote with its row id, oldest first.
	 */
	public ArrayList<Content> getAllQuotes() {
		ArrayList<Content> rez = new ArrayList<Content>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(TABLE, new String[] {"_id", "quote", "author", "category", "category_id", "lang_id"},
				null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				// Column positions follow the projection above: 0 _id, 1 quote, 2 author, 3
				// category, 4 category_id, 5 lang_id.
				Content quote = new Content(c.getString(1), c.getString(2));
				quote.setId(c.getLong(0));
				quote.setCategory(c.getString(3));
				quote.setCategoryId(c.getInt(4));
				quote.setLangId(c.getInt(5));
				rez.add(quote);
			}
		} finally {
			c.close();
			db.close();
		}
		return rez;
	}
}
