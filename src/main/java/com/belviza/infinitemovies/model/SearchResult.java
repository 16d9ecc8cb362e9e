/*
 * Holds one result set: eid, experiment and trigger strings, a total record count, per-channel
 * ChannelRecord entries and the result items. addResultList appends a further batch of items,
 * while setResultList replaces them.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Response {

	private static final long serialVersionUID = -5476208498185854025L;
	private String eid;
	private String experimentStr;
	private String triggerStr;
	/**
	 * Set on its own and never derived from resultList, so it can differ from resultList.size().
	 */
	private int totalRecords;
	private List<ChannelRecord> resultType = new ArrayList<ChannelRecord>();
	private List<SearchResultItem> resultList = new ArrayList<SearchResultItem>();
	
    public String getEid() {
		return eid;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public String getExperimentStr() {
		return experimentStr;
	}
	public void setExperimentStr(String experimentStr) {
		this.experimentStr = experimentStr;
	}
	public String getTriggerStr() {
		return triggerStr;
	}
	public void setTriggerStr(String triggerStr) {
		this.triggerStr = triggerStr;
	}
	public List<SearchResultItem> getResultList() {
		return resultList;
	}
	public void setResultList(List<SearchResultItem> resultList) {
		this.resultList = resultList;
	}
	public void addResultList(List<SearchResultItem> list){
		// Throws NullPointerException if list is null or resultList was set to null. Existing
		// items are kept, so duplicates across batches remain.
		resultList.addAll(list);
	}
    public int getTotalRecords() {
		return totalRecords;
	}
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	public List<ChannelRecord> getResultType() {
		return resultType;
	}
	public void setResultType(List<ChannelRecord> resultType) {
		this.resultType = resultType;
	}

}
