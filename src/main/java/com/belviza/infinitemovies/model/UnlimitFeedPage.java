/*
 * Holds one page of the unlimited movie feed: an untyped list of page items and the feed id, which
 * starts as an empty string rather than null.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.ArrayList;

public class UnlimitFeedPage implements Response {

	private static final long serialVersionUID = 8260744985958282237L;

	/** 不限量影片数据 */
	private ArrayList pageItemList;

	// feed流对应的id
	private String unlimitFeedId = "";

	/**
	 * The list is raw, so callers must cast its elements.
	 */
	public ArrayList getPageItemList() {
		return pageItemList;
	}

	public void setPageItemList(ArrayList pageItemList) {
		this.pageItemList = pageItemList;
	}

	public String getUnlimitFeedId() {
		return unlimitFeedId;
	}

	public void setUnlimitFeedId(String unlimitFeedId) {
		this.unlimitFeedId = unlimitFeedId;
	}

}
