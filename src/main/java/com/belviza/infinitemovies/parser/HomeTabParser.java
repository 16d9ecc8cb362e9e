/*
 * Builds a HeaderListBean of home tabs from a JSON array held in a field. Each tab gets its name,
 * page, icons, default flag, search query and an optional list of channel filter parameters. The
 * array comes from parseJson, which parses raw text, or from init or setJsonArray. parseData
 * ignores its JSONObject argument and reads only that field, so one of those must run first.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.ChannelHeaderBean;
import com.belviza.infinitemovies.model.ChannelParams;
import com.belviza.infinitemovies.model.HeaderListBean;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabParser extends BaseParser {

	/**
	 * Written by parseJson and setJsonArray and read by parseData; it stays set across calls until
	 * replaced.
	 */
	private JSONArray jsonArray;
	
	@Override
	public Response parse(Object json) throws Exception {
		// Casts to JSONObject, so any other argument type throws ClassCastException.
		return parseData((JSONObject) json);
	}

	@Override
	public HeaderListBean parse(JSONObject json) throws Exception {
		return parseData(json);
	}

	@Override
	protected Object parseText(String str) throws Exception {
		return parseJson(str);
	}

	public HeaderListBean parseData(JSONObject json) throws Exception {
		HeaderListBean listBean = new HeaderListBean();
		if (jsonArray != null && jsonArray.length() > 0) {
			ArrayList<ChannelHeaderBean> headerList = new ArrayList<ChannelHeaderBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws JSONException for a non-object element, and it propagates
				// out of parseData because nothing here catches it.
				JSONObject headerListObj = jsonArray.getJSONObject(i);
				if (headerListObj != null) {
					ChannelHeaderBean headerBean = new ChannelHeaderBean();
					headerBean.setName(headerListObj.optString("name"));
					headerBean.setPage(headerListObj.optString("page"));
					headerBean.setVt(headerListObj.optString("vt"));
					headerBean.setCornerIcon(headerListObj.optString("corner_icon"));
					headerBean.setIcon(headerListObj.optString("icon"));
					headerBean.setIsDefault(headerListObj.optString("is_default"));
					headerBean.setSearchQuery(headerListObj.optString("search_query"));
					JSONArray channelJsonArray = headerListObj.optJSONArray("channel");
					if (channelJsonArray != null && channelJsonArray.length() > 0) {
						List<ChannelParams> paramList = new ArrayList<ChannelParams>();
						for (int j = 0; j < channelJsonArray.length(); j++) {
							JSONObject channelParamsObj = channelJsonArray.optJSONObject(j);
							if (channelParamsObj != null) {
								ChannelParams channelParam = new ChannelParams();
								channelParam.setId(channelParamsObj.optString("id"));
								channelParam.setName(channelParamsObj.optString("name"));
								channelParam.setOrderby(channelParamsObj.optString("orderby"));
								channelParam.setArea(channelParamsObj.optString("area"));
								channelParam.setSubcategory(channelParamsObj.optString("subcategory"));
								channelParam.setYear(channelParamsObj.optString("year"));
								paramList.add(channelParam);
							}
						}
						headerBean.setParamsList(paramList);
					}
					headerList.add(headerBean);
				}
			}
			listBean.setHeaderList(headerList);
			// The array text is saved under homeTabJson only after a non-empty array is converted;
			// an empty or missing array returns a bean with no header list and saves nothing.
			PrefUtil.putString(MoviesApplication.getInstance(), "homeTabJson", jsonArray.toString());
		}

		return listBean;
	}

	@Override
	protected JSONObject parseJson(String str) throws JSONException {
		// The text must be a JSON array; the base method gets a fixed placeholder object, and the
		// real content is read from jsonArray.
		jsonArray = new JSONArray(str);
		return super.parseJson("{\"data\":\"data\"}");
	}

	public void init(JSONArray jsonArray) {
		setJsonArray(jsonArray);
	}

	/**
	 * 设置jsonArray
	 * @param jsonArray
	 */
	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

}
