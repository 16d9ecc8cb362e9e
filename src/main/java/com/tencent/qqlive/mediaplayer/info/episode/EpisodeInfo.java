/*
 * Parses a JSON episode answer into {vid, title} pairs in answer order, keeping the raw text and
 * the ret and msg values beside them. setError lets a caller record a failure code and message
 * without parsing anything.
 */
package com.tencent.qqlive.mediaplayer.info.episode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The episodes around a vid: {"ret":0,"list":[{vid,title}]}; episodeData keeps the answer. */
public class EpisodeInfo {
	private final List<String[]> videoList = new ArrayList<String[]>();
	private String episodeData = "";
	private int errCode = 0;
	private String errMsg = "";

	public void parse(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		// An answer without ret gives -1, so it is never taken for success.
		errCode = obj.optInt("ret", -1);
		errMsg = obj.optString("msg");
		// Stored before the list is read, so the raw text is kept even when a list entry turns out
		// not to be an object and getJSONObject throws.
		episodeData = json;
		JSONArray list = obj.optJSONArray("list");
		// A missing list leaves videoList empty; parse only appends, so parsing twice into one
		// object doubles the entries.
		for (int i = 0; list != null && i < list.length(); i++) {
			videoList.add(new String[] {list.getJSONObject(i).optString("vid"), list.getJSONObject(i).optString("title")});
		}
	}

	public void setError(int code, String msg) {
		errCode = code;
		errMsg = msg;
	}

	/** Each as {vid, title}. */
	public List<String[]> getVideoList() {
		return videoList;
	}

	public String getEpisodeData() {
		return episodeData;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
