/*
 * Parses a user profile by capturing the raw body in parseJson. The text becomes the json field,
 * and the base class receives a fixed placeholder object. parse ignores its argument and copies
 * ten profile fields from json, so parseJson must have run first on the same instance.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.UserInfo2;
import com.ixvolin.http.bean.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRequest extends BaseParser {
	/**
	 * Key names looked up in the stored json; optString returns an empty string for any key that
	 * is missing.
	 */
	private String nickNameKey = "nick_name";
	private String imgUrlKey = "img_url";
	private String uidKey = "uid";
	private String phoneNumKey = "phone_num";
	private String regProductIdKey = "reg_productid";
	private String mixCommentCloseKey = "mix_comment_close";
	private String ageKey = "age";
	private String createTimeKey = "create_time";
	private String loginProductIdKey = "login_productid";
	private String sexKey = "sex";
	private JSONObject json;

	@Override
	public Response parseObject(Object obj) throws Exception {
		return parse((JSONObject) obj);
	}

	@Override
	protected Object parseText(String text) throws Exception {
		return parseJson(text);
	}

	public UserInfo2 parse(JSONObject jsonObject) throws Exception {
		UserInfo2 info = new UserInfo2();
		// Before parseJson has run, json is null and an empty UserInfo2 is returned rather than
		// null.
		if (json != null) {
			if (json != null) {
				info.setNick_name(json.optString(nickNameKey));
				info.setImg_url(json.optString(imgUrlKey));
				info.setUid(json.optString(uidKey));
				info.setSex(json.optString(sexKey));
				info.setPhone_num(json.optString(phoneNumKey));
				info.setReg_productid(json.optString(regProductIdKey));
				info.setMix_comment_close(json.optString(mixCommentCloseKey));
				info.setAge(json.optString(ageKey));
				info.setCreate_time(json.optString(createTimeKey));
				info.setLogin_productid(json.optString(loginProductIdKey));
				return info;
			}
		}

		return info;
	}

	@Override
	protected JSONObject parseJson(String jsonString) throws JSONException {
		// Throws JSONException if the body is not a JSON object.
		json = new JSONObject(jsonString);
		return super.parseJson("{\"data\":\"data\"}");
	}

}
