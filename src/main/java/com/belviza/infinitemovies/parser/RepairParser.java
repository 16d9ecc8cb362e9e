/*
 * Returns an UpdateStreamBean only when status is 200 (compared ignoring case), carrying isRepair
 * when present; a null object, a missing status or any other value gives null.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.UpdateStreamBean;

import org.json.JSONObject;

public class RepairParser extends BaseParser<UpdateStreamBean> {

	private static String KEY_STATUS = "status";
	private static String KEY_IS_REPAIR = "isRepair";
	private static String SUCCESS_CODE = "200";

	@Override
	public UpdateStreamBean parse(JSONObject jsonObject) throws Exception {
		UpdateStreamBean bean = null;

		if (jsonObject != null) {
			if (jsonObject.has(KEY_STATUS) && SUCCESS_CODE.equalsIgnoreCase(jsonObject.getString(KEY_STATUS))) {
				bean = new UpdateStreamBean();

				if (jsonObject.has(KEY_IS_REPAIR)) {
					// When isRepair is absent this is skipped, so the bean keeps its default
					// value.
					bean.setIsRepair(jsonObject.getString(KEY_IS_REPAIR));
				}
			}
		}

		return bean;
	}

}
