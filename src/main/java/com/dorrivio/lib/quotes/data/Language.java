/*
 * Holds a language's numeric id and its display title, both fixed at construction.
 */
package com.dorrivio.lib.quotes.data;

public class Language {
	private int id;
	private String title;

	public Language(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
