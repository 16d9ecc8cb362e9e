/*
 * Wraps a HashMap from string keys to ChannelFilter objects. getMap returns the map itself, not a
 * copy, so callers read and change this object's map directly.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.HashMap;

public class FilterMap implements Response {

	private static final long serialVersionUID = -5333785706675364507L;
	private HashMap<String,ChannelFilter> map =new  HashMap<String,ChannelFilter>();

	/**
	 * @return the map
	 */
	public HashMap<String, ChannelFilter> getMap() {
		return map;
	}

	/**
	 * @param map the map to set
	 */
	public void setMap(HashMap<String, ChannelFilter> map) {
		this.map = map;
	}

}
