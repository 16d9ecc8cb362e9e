/*
 * Overrides the text hooks so the incoming body is never parsed: parseJson hands the base class a
 * fixed placeholder object instead, and parse returns null.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.PlaceholderBean2;
import com.ixvolin.http.bean.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameRequest extends BaseParser {

	@Override
	public Response parseObject(Object obj) throws Exception {
		// The cast means any argument that is not a JSONObject throws ClassCastException.
		return parse((JSONObject) obj);
	}

	@Override
	protected Object parseText(String text) throws Exception {
		return parseJson(text);
	}

	public PlaceholderBean2 parse(JSONObject jsonObject) throws Exception {
		return null;
	}

	@Override
	protected JSONObject parseJson(String jsonString) throws JSONException {
		return super.parseJson("{\"data\":\"data\"}");
	}

}
