/*
 * Parses a recommendation answer into CoverItems in answer order, together with rtype and the ret
 * and msg values. The vid the request was made for is fixed at construction and never changes.
 * setError records a failure code and message in place of a parse, and reuses the same fields
 * parse fills.
 */
package com.tencent.qqlive.mediaplayer.info.recommend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The videos recommended after a vid: {"ret":0,"rtype":..,"list":[{vid,title,pic,vip,reportid}]}. */
public class RecommendInfo {
	private final String requestVid;
	private final List<CoverItem> coverItemsList = new ArrayList<CoverItem>();
	private String rtype = "";
	/**
	 * The answer's ret, or -1 when it is absent; setError overwrites it.
	 */
	private int cgiCode = 0;
	private String errMsg = "";

	/**
	 * Fields are written only by parse in the enclosing class; outside code can only read them.
	 */
	public static class CoverItem {
		private String vid;
		private String title;
		private String imageUrl;
		private boolean vip;
		private String reportId;

		public String getVid() {
			return vid;
		}

		public String getTitle() {
			return title;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public boolean isVip() {
			return vip;
		}

		public String getReportId() {
			return reportId;
		}
	}

	public RecommendInfo(String requestVid) {
		this.requestVid = requestVid;
	}

	public void parse(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		cgiCode = obj.optInt("ret", -1);
		errMsg = obj.optString("msg");
		rtype = obj.optString("rtype");
		JSONArray list = obj.optJSONArray("list");
		// A missing list leaves the list empty; parse only appends, so a second parse adds to the
		// earlier items.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			CoverItem item = new CoverItem();
			item.vid = o.optString("vid");
			item.title = o.optString("title");
			item.imageUrl = o.optString("pic");
			// Only the integer 1 counts as vip; an absent value, 0, or any other number such as 2
			// gives false.
			item.vip = o.optInt("vip") == 1;
			item.reportId = o.optString("reportid");
			coverItemsList.add(item);
		}
	}

	public void setError(int code, String msg) {
		cgiCode = code;
		errMsg = msg;
	}

	public List<CoverItem> getCoverItemsList() {
		return coverItemsList;
	}

	public String getRequestVid() {
		return requestVid;
	}

	public String getRtype() {
		return rtype;
	}

	public int getCgiCode() {
		return cgiCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
