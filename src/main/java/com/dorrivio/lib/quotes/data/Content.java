/*
 * Carries one quote's text and author, plus category, category id and language id fields that stay
 * null or -1 until set. FavoritesPeer writes and reads every field, and toString and toPrint give
 * the quote's two text forms.
 */
package com.dorrivio.lib.quotes.data;

/**
 * One quote. The id is the favorites row id, -1 for a quote that is not stored.
 */
public class Content {
	private long id = -1;
	private String text;
	private String author;
	private String category;
	/**
	 * -1 marks an id not yet known, as for the row id.
	 */
	private int categoryId = -1;
	private int langId = -1;

	public Content(String text, String author) {
		this.text = text;
		this.author = author;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public String getAuthor() {
		return author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getLangId() {
		return langId;
	}

	public void setLangId(int langId) {
		this.langId = langId;
	}

	// Plain form: the quote, then its author on a line of its own
	@Override
	public String toString() {
		return text + "\n" + author;
	}

	// Printed form: the quote in quotation marks, followed by its author
	public String toPrint() {
		return "\"" + text + "\" - " + author;
	}
}
