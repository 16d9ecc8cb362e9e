/*
 * Parses a collection list into a CollectionResponse. parseJson keeps the real payload in the json
 * field and gives the base class a placeholder object. parseCollection later reads "total" and the
 * "data" array from that saved field, not from its argument, so parseJson must run first for the
 * same response.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.CollectionResponse;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionParser extends BaseParser {
	private JSONObject json;
	/**
	 * result and items are created once per parser instance, and each call adds its items to the
	 * same list.
	 */
	private CollectionResponse result = new CollectionResponse();
	private List<VideoInfoBean> items = new ArrayList<VideoInfoBean>();

	@Override
	protected Object convertData(String data) throws Exception {
		return parseJson(data);
	}
	
	@Override
	public Response parse(Object json) throws Exception {
		return parseCollection((JSONObject) json);
	}

	public CollectionResponse parseCollection(JSONObject arg) throws Exception {
		// The status comes from the inherited getCode; any value other than "200" gives null.
		if (!"200".equals(super.getCode())) {
			return null;
		} else {
			result.setTotal(json.optInt("total"));
			// getJSONArray throws when "data" is missing or is not an array, and that exception
			// propagates out of the method.
			JSONArray itemArr = json.getJSONArray("data");
			for (int i = 0; i < itemArr.length(); i++) {
				VideoInfoBean item = new VideoInfoBean();
				item.setAid(((JSONObject) itemArr.get(i)).optString("aid"));
				item.setVt(((JSONObject) itemArr.get(i)).optString("vt"));
				item.setSrc(((JSONObject) itemArr.get(i)).optString("src"));
				item.setIsend(((JSONObject) itemArr.get(i)).optString("isend"));
				item.setName(((JSONObject) itemArr.get(i)).optString("name"));
				item.setNowEpisode(((JSONObject) itemArr.get(i))
						.optString("nowepisodes"));
				item.setEpisodes(((JSONObject) itemArr.get(i)).optString("episodes"));
				item.setPoster(((JSONObject) itemArr.get(i)).optString("poster"));
				items.add(item);
			}
			result.setCollectionList(items);
		}
		return result;

	}
	
	@Override
	protected JSONObject parseJson(String jsonStr) throws JSONException {
		// keep the real payload here; the base parser only gets a placeholder object
		json = new JSONObject(jsonStr);
		return super.parseJson("{\"data\":\"data\"}");
	}
}
