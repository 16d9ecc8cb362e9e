/*
 * Reports upload success: returns a new UpLoadLocalStreamResult when status equals 200 ignoring
 * case, and null for a null object, a missing status or any other value.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.UpLoadLocalStreamResult;

import org.json.JSONObject;

public class StatusParser2 extends BaseParser<UpLoadLocalStreamResult> {

	private static String KEY_STATUS = "status";
	private static String SUCCESS_CODE = "200";

	@Override
	public UpLoadLocalStreamResult parse(JSONObject jsonObject) throws Exception {
		UpLoadLocalStreamResult result = null;

		if (jsonObject != null) {
			if (jsonObject.has(KEY_STATUS) && SUCCESS_CODE.equalsIgnoreCase(jsonObject.getString(KEY_STATUS))) {
				result = new UpLoadLocalStreamResult();
			}
		}
		return result;
	}

}
