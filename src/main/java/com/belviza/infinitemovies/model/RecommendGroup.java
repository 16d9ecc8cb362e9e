/*
 * Describes one recommendation section: its title, count, sort, vt, area and category ids, grid
 * layout and picture size, plus the list of RecommendBase entries it shows. All these values are
 * held as strings, so any numeric reading of recnum, gridcolumn or picsize is left to callers.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;

public class RecommendGroup implements Response{
	
	private static final long serialVersionUID = 1L;
	private String display;
	private String recname;
	private String recnum;
	private String sort;
	private String vt;
	private String areaid;
	private String categoryid;
	private String gridcolumn;
	private String picsize;
	/**
	 * isThrough is a string flag like the other fields, not a boolean.
	 */
	private String isThrough;
	/**
	 * Null until setRecommendDataLists runs; the getter returns the stored list itself, and its
	 * element type RecommendBase lets it hold banners, slots, tags or topics alike.
	 */
	private ArrayList<RecommendBase> recommendDataLists;


	public String getIsThrough() {
		return isThrough;
	}
	public void setIsThrough(String isThrough) {
		this.isThrough = isThrough;
	}
	public String getRecnum() {
		return recnum;
	}
	public void setRecnum(String recnum) {
		this.recnum = recnum;
	}
	public String getRecname() {
		return recname;
	}
	public void setRecname(String recname) {
		this.recname = recname;
	}
	public String getVt() {
		return vt;
	}
	public void setVt(String vt) {
		this.vt = vt;
	}
	public String getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}

	
	public ArrayList<RecommendBase> getRecommendDataLists() {
		return recommendDataLists;
	}
	public void setRecommendDataLists(
			ArrayList<RecommendBase> recommendDataLists) {
		this.recommendDataLists = recommendDataLists;
	}
	public String getGridcolumn() {
		return gridcolumn;
	}
	public void setGridcolumn(String gridcolumn) {
		this.gridcolumn = gridcolumn;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getPicsize() {
		return picsize;
	}

	public void setPicsize(String picsize) {
		this.picsize = picsize;
	}
}
