/*
 * Holds eid, experimentId, isTrigger and searchKey strings, plus an ordered list of words that can
 * be replaced whole or appended to one word at a time.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class SearchKeyInfo  implements Response {

	private static final long serialVersionUID = 629851648141396149L;
  
	private String eid;
	private String experimentId;
	private String isTrigger;
	private String searchKey;
	public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getExperimentId() {
		return experimentId;
	}
	public void setExperimentId(String experimentId) {
		this.experimentId = experimentId;
	}
	public String getIsTrigger() {
		return isTrigger;
	}
	public void setIsTrigger(String isTrigger) {
		this.isTrigger = isTrigger;
	}
	/**
	 * Starts empty so addWords works on a new object, and duplicates are kept. After
	 * setWords(null), addWords throws NullPointerException.
	 */
	private List<String> words = new ArrayList<String>();
	
	public List<String> getWords() {
		return words;
	}
	
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
	public void setWords(List<String> words) {
		this.words = words;
	}
	public void addWords(String word){
		words.add(word);
	}
	
}
