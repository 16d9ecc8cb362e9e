/*
 * Turns a JSON object into an IpInfo holding the client IP and user country. Both parse and
 * parseInfo hand the object to parseClientInfo, and parseJson builds the JSONObject from text
 * first.
 */
package com.letv.sdk.parser;

import com.letv.sdk.entity.BaseEntity;
import com.letv.sdk.entity.IpInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoParser extends BeanParser {
	@Override
	public Object parse(Object json) throws Exception {
		return parseClientInfo((JSONObject) json);
	}
	@Override
	public BaseEntity parseInfo(JSONObject data) throws Exception {
		return parseClientInfo(data);
	}
	@Override
	protected Object parseJson(String json) throws Exception {
		return toJson(json);
	}
	public IpInfo parseClientInfo(JSONObject data) throws JSONException
	{
		IpInfo info = new IpInfo();
		info.setClientIp(getString(data, "clientIP"));
		info.setUserCountry(getString(data, "userCountry"));
		return info;
	}
	@Override
	protected JSONObject toJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject;
	}
	@Override
	protected boolean accepts(String json) {
		return true;
	}
}
