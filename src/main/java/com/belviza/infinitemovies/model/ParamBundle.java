/*
 * Carries a parameter map together with name, url and type strings, all through plain accessors.
 */
package com.belviza.infinitemovies.model;

import java.util.HashMap;

public class ParamBundle {
	/**
	 * Keys and values are typed Object, so readers must cast. The map is null until setParams
	 * runs.
	 */
	private HashMap<Object, Object> params;
	private String name;
	private String url;
	private String type;

	public HashMap<Object, Object> getParams() {
		return params;
	}

	public void setParams(HashMap<Object, Object> params) {
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
