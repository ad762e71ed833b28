/*
 * Holds a category's numeric id and its title, both fixed at construction.
 */
package com.dorrivio.lib.quotes.data;

public class Category {
	private int id;
	private String title;

	public Category(int id, String title) {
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
