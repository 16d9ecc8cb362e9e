/*
 * Parses a top-level JSON array of hot items into a HotList of aid and name pairs. parseJson
 * stores the array in hotItems and gives the base class a placeholder object. parseHotList then
 * reads only that stored array; its argument is checked only for null.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.HotItem;
import com.belviza.infinitemovies.model.HotList;
import com.ixvolin.http.bean.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotListParser extends BaseParser {
	private JSONArray hotItems;
	private static final String nameKey = "name";
	private static final String aidKey = "aid";

	@Override
	protected Object convertData(String data) throws Exception {
		return parseJson(data);
	}
	
	@Override
	public Response parse(Object json) throws Exception {
		return parseHotList((JSONObject) json);
	}
	
	public HotList parseHotList(JSONObject arg) throws Exception {
		// An empty array gives null, not an empty HotList.
		if (arg == null || hotItems.length() < 1)
			return null;
		HotList result = new HotList();
		List<HotItem> hotList = new ArrayList<HotItem>();
		for (int pos = 0; pos < hotItems.length(); pos++) {

			// getJSONObject throws if an element is not an object.
			JSONObject itemJO = hotItems.getJSONObject(pos);
			if (null == itemJO)
				continue;

			HotItem item = new HotItem();
			item.setAid(itemJO.optString(aidKey));
			item.setName(itemJO.optString(nameKey));
			hotList.add(item);
		}
		result.setHotList(hotList);
		return result;
	}
	
	@Override
	protected JSONObject parseJson(String jsonStr) throws JSONException {
		// the payload is an array; the base parser only gets a placeholder object
		hotItems = new JSONArray(jsonStr);
		return super.parseJson("{\"data\":\"data\"}");
	}
}
