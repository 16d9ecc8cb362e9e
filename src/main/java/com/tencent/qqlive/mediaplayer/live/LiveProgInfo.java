/*
 * Parses a live info answer into its ret code and try time; until a parse succeeds the code stays
 * -1, which LiveInfoRequester treats as failure.
 */
package com.tencent.qqlive.mediaplayer.live;

import org.json.JSONObject;

/** A live programme's info: {"ret":0,"trytime":seconds a guest may watch}. */
public class LiveProgInfo {
	private int retCode = -1;
	private long tryTime = 0;

	public void parse(String json) throws Exception {
		JSONObject obj = new JSONObject(json);
		retCode = obj.optInt("ret", -1);
		// An absent trytime gives 0.
		tryTime = obj.optLong("trytime");
	}

	public int getRetCode() {
		return retCode;
	}

	public long getTryTime() {
		return tryTime;
	}
}
