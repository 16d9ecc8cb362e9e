/*
 * Names a group and holds its TypeItem list, which stays null until setItems runs.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;

public class TypeGroup {
	private String name;
	private ArrayList<TypeItem> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<TypeItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TypeItem> items) {
		this.items = items;
	}

}
