/*
 * Holds one parsed play-info answer. parse fills it from the JSON, and the scheduler adds the time
 * cost, or on failure the error code and message. Fields start as empty strings, empty arrays and
 * zeros, so no getter returns null except getBackupUrls. Success is judged only by having at least
 * one play URL.
 */
package com.tencent.qqlive.mediaplayer.vodcgi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video's play info as the video cloud answers it: {"s":"o", "vl":{"vi":[{vid, ti title, td
 * seconds, ch charge state, fn file name, fvkey, "ul":{"ui":[{url}, ...]}}]},
 * "fl":{"fi":[{name, cname, sl 1 for the chosen one}, ...]}}, or {"s":"f", "em":code, "msg"}.
 */
public class VideoInfo {
	private String callbackInfo = "";
	private int chargeState = 0;
	private String[] playUrls = new String[0];
	private String[][] definitions = new String[0][];
	private String curDefinition = "";
	private int errorCode = 0;
	private String errMsg = "";
	private long cgiTimecost = 0;
	private String title = "";
	private long duration = 0;

	/** Reads the cloud's answer; a failed answer gives an info with its error code. */
	public static VideoInfo parse(String json) throws Exception {
		VideoInfo info = new VideoInfo();
		// The raw body is kept even for answers whose status is not "o".
		info.callbackInfo = json;
		JSONObject obj = new JSONObject(json);
		// Any status other than "o", including a missing one, is a failure; em defaults to -1, and
		// playUrls stays empty so isSuccess is false.
		if (!"o".equals(obj.optString("s"))) {
			info.errorCode = obj.optInt("em", -1);
			info.errMsg = obj.optString("msg");
			return info;
		}
		// Only the first vi entry is used. A missing vl, vi or ul throws, and the exception
		// propagates to the caller.
		JSONObject vi = obj.getJSONObject("vl").getJSONArray("vi").getJSONObject(0);
		info.chargeState = vi.optInt("ch");
		info.title = vi.optString("ti");
		// td is read as a double and truncated, so 125.9 becomes 125.
		info.duration = (long) vi.optDouble("td", 0);
		// fn "a.mp4" with fvkey "K" gives "a.mp4?vkey=K"; without fvkey it is just "a.mp4".
		String file = vi.optString("fn") + (vi.has("fvkey") ? "?vkey=" + vi.optString("fvkey") : "");
		JSONArray ui = vi.getJSONObject("ul").getJSONArray("ui");
		info.playUrls = new String[ui.length()];
		for (int i = 0; i < ui.length(); i++) {
			// Host and file are joined with no separator, so each ui url must already end with "/"
			// for "host/a.mp4?vkey=K" to form.
			info.playUrls[i] = ui.getJSONObject(i).getString("url") + file;
		}
		// fl is optional; without it definitions is empty and curDefinition stays "".
		JSONArray fi = obj.has("fl") ? obj.getJSONObject("fl").getJSONArray("fi") : new JSONArray();
		info.definitions = new String[fi.length()][];
		for (int i = 0; i < fi.length(); i++) {
			JSONObject d = fi.getJSONObject(i);
			info.definitions[i] = new String[] {d.getString("name"), d.optString("cname")};
			// When several entries have sl 1, the last one wins.
			if (d.optInt("sl") == 1) {
				info.curDefinition = d.getString("name");
			}
		}
		return info;
	}

	public boolean isSuccess() {
		return playUrls.length > 0;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public String getTitle() {
		return title;
	}

	/** In seconds. */
	public long getDuration() {
		return duration;
	}

	public int getChargeState() {
		return chargeState;
	}

	/** The url to play: the first host's. */
	public String getUrl() {
		return playUrls.length > 0 ? playUrls[0] : "";
	}

	public String[] getPlayUrls() {
		return playUrls;
	}

	/** The other hosts' urls, to try when the first fails. */
	public String[] getBackupUrls() {
		// Gives null, not an empty array, when there are zero or one URLs.
		if (playUrls.length <= 1) {
			return null;
		}
		// With three URLs, back holds playUrls[1] and playUrls[2].
		String[] back = new String[playUrls.length - 1];
		System.arraycopy(playUrls, 1, back, 0, back.length);
		return back;
	}

	/** Each definition as {name, display name}. */
	public String[][] getDefinitions() {
		return definitions;
	}

	public String getCurDefinition() {
		return curDefinition;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int code) {
		errorCode = code;
	}

	public String getErrorInfo() {
		return errMsg;
	}

	public void setErrMsg(String msg) {
		errMsg = msg;
	}

	public long getCgiTimecost() {
		return cgiTimecost;
	}

	void setCgiTimecost(long ms) {
		cgiTimecost = ms;
	}
}
