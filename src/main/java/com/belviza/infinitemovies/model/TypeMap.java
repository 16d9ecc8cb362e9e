/*
 * Maps type strings to TypeItem objects through put, get and isContains, and separately stores a
 * types array that is never checked against the map's keys.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.HashMap;

public class TypeMap  implements Response {
	private static final long serialVersionUID = 7092778219919088871L;

	private String[] types;

	private HashMap<String, TypeItem> map = new HashMap<>();

	public HashMap<String, TypeItem> getMap() {
		return map;
	}

	public void setMap(HashMap<String, TypeItem> map) {
		this.map = map;
	}

	public void setTypes(String[] types) {
		this.types = types;
	}

	public String[] getTypes() {
		return types;
	}

	public void put(String type, TypeItem item) {
		map.put(type, item);
	}

	/**
	 * Returns null both for an absent key and for a key mapped to null; isContains tells the two
	 * apart.
	 */
	public TypeItem get(String type) {
		return map.get(type);
	}

	public boolean isContains(String type) {
		return map.containsKey(type);
	}
}
