/*
 * Base class for the app's JSON response parsers: it extends the HTTP library's JsonHelper, and
 * convertData passes each response string to parseJson, which subclasses may override to keep the
 * payload elsewhere. It also holds the key names and status codes that subclasses read, plus a
 * state checked by isSuccess and isFailed.
 */
package com.belviza.infinitemovies.parser;

import com.ixvolin.http.bean.Response;
import com.ixvolin.http.parser.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T extends Response> extends JsonHelper {
	public interface State {
		int STATE_OK = 1;
		int STATE_WARN = 2;
		int STATE_BUSY = 3;
		int STATE_FAILED = 4;
		int STATE_OTHER = 5; // 其他

	}

	protected final String headerKey = "header";
	protected final String statusKey = "status";
	protected final String markIdKey = "markid";
	protected final String bodyKey = "body";

	private int state;
	private String message;

	public BaseParser() {
		super();
	}

	public BaseParser(int type) {
		super(type);
	}

	@Override
	protected Object convertData(String data) throws Exception {
		return parseJson(data);
	}

	/**
	 * Final and always true, so no subclass can reject a response string at this check.
	 */
	@Override
	protected final boolean isValid(String data) {
		return true;
	}

	protected JSONObject parseJson(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

	protected String getFallbackUrl() {
		return null;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return state == State.STATE_OK;
	}

	public boolean isFailed() {
		return state == State.STATE_FAILED;
	}

}
