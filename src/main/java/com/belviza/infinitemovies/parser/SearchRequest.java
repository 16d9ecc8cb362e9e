/*
 * Turns a search response into a SearchResult: a total count, three experiment strings,
 * per-channel counts and a list of result items. Channel counts come from the optional
 * channelcount array and results from the optional data array. Each element is copied into a fresh
 * record and appended, in order, to the lists SearchResult exposes. An absent top-level array
 * leaves its list as SearchResult creates it.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.ChannelRecord;
import com.belviza.infinitemovies.model.SearchResult;
import com.belviza.infinitemovies.model.SearchResultItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRequest extends BaseParser<SearchResult> {
	private static final String TOTAL_RECORDS_KEY = "totalrecords";
	private static final String CHANNEL_COUNT_KEY = "channelcount";
	private static final String CHANNEL_NAME_KEY = "channelname";
	/**
	 * CHANNEL_VT_KEY and VT_KEY share the value vt; the first is read from channel entries, the
	 * second from result items.
	 */
	private static final String CHANNEL_VT_KEY = "vt";
	private static final String GLOBAL_ID_KEY = "global_id";
	private static final String VT_KEY = "vt";
	private static final String RECORDS_KEY = "records";
	private static final String DATA_KEY = "data";
	private static final String RATING_KEY = "rating";
	private static final String SUBCATEGORY_KEY = "subcategory";
	private static final String EPISODES_KEY = "episodes";
	private static final String SUBCATEGORY_NAME_KEY = "subcategoryname";
	private static final String VIDEO_TYPE_NAME_KEY = "videotypename";
	private static final String CATEGORY_KEY = "category";
	private static final String CATEGORY_NAME_KEY = "categoryname";
	private static final String STARRING_NAME_KEY = "starringname";
	private static final String IS_END_KEY = "isend";
	private static final String SCORE_KEY = "score";
	private static final String SUB_SRC_KEY = "subsrc";
	private static final String NOW_EPISODES_KEY = "nowepisodes";
	private static final String AREA_NAME_KEY = "areaname";
	private static final String POSTER_KEY = "poster";
	private static final String AID_KEY = "aid";
	private static final String SRC_KEY = "src";
	private static final String NAME_KEY = "name";
	private static final String AREA_KEY = "area";
	private static final String RELEASE_DATE_KEY = "releasedate";
	private static final String SUB_NAME_KEY = "subname";
	private static final String DIRECTORY_KEY = "directory";

	@Override
	public SearchResult parseData(JSONObject json_rrot) throws Exception {

		SearchResult result = new SearchResult();
		// totalrecords is optional, but when present getInt throws unless the value can be read as
		// an integer.
		if (json_rrot.has(TOTAL_RECORDS_KEY)) {
			result.setTotalRecords(json_rrot.getInt(TOTAL_RECORDS_KEY));
		}
		// These use optString, so a missing key gives "" rather than an exception.
		result.setEid(json_rrot.optString("eid"));
		result.setExperimentStr(json_rrot.optString("experiment_str"));
		result.setTriggerStr(json_rrot.optString("trigger_str"));

		JSONArray channelJsonArray = json_rrot.optJSONArray(CHANNEL_COUNT_KEY);

		// The null test sits in the loop condition, so a missing or non-array channelcount simply
		// skips the loop.
		for (int i = 0; channelJsonArray != null && i < channelJsonArray.length(); i++) {
			ChannelRecord channelRecord = new ChannelRecord();
			JSONObject channelJsonItem = channelJsonArray.optJSONObject(i);
			// All three channel fields use optString, so each becomes "" when its key is absent.
			channelRecord.setChannelname(channelJsonItem
					.optString(CHANNEL_NAME_KEY));
			channelRecord
					.setRecords(channelJsonItem.optString(RECORDS_KEY));
			channelRecord.setVt(channelJsonItem.optString(CHANNEL_VT_KEY));
			result.getResultType().add(channelRecord);
		}
		if (json_rrot.has(DATA_KEY)) {
			JSONArray data = json_rrot.getJSONArray(DATA_KEY);

			for (int i = 0; i < data.length(); i++) {
				// getJSONObject throws for a non-object element, ending the whole parse.
				JSONObject dataItem = data.getJSONObject(i);
				SearchResultItem resultItem = new SearchResultItem();

				// Every field below is copied only when its key exists, so absent keys keep the
				// item's defaults; getString alone would throw on a missing key.
				if (dataItem.has(RATING_KEY)) {
					resultItem.setRating(dataItem.getString(RATING_KEY));
				}

				if (dataItem.has(SUBCATEGORY_KEY)) {
					resultItem
							.setSubcategory(dataItem.getString(SUBCATEGORY_KEY));
				}

				if (dataItem.has(EPISODES_KEY)) {
					resultItem.setEpisodes(dataItem.getString(EPISODES_KEY));
				}

				if (dataItem.has(SUBCATEGORY_NAME_KEY)) {
					resultItem.setSubcategoryname(dataItem
							.getString(SUBCATEGORY_NAME_KEY));
				}

				if (dataItem.has(VIDEO_TYPE_NAME_KEY)) {
					resultItem.setVideotypename(dataItem
							.getString(VIDEO_TYPE_NAME_KEY));
				}

				if (dataItem.has(CATEGORY_KEY)) {
					resultItem.setCategory(dataItem.getString(CATEGORY_KEY));
				}

				if (dataItem.has(CATEGORY_NAME_KEY)) {
					resultItem.setCategoryname(dataItem
							.getString(CATEGORY_NAME_KEY));
				}

				if (dataItem.has(STARRING_NAME_KEY)) {
					resultItem.setStarringname(dataItem
							.getString(STARRING_NAME_KEY));
				}

				if (dataItem.has(IS_END_KEY)) {
					resultItem.setIsend(dataItem.getString(IS_END_KEY));
				}

				if (dataItem.has(SUB_SRC_KEY)) {
					resultItem.setSubsrc(dataItem
							.getString(SUB_SRC_KEY));
				}

				if (dataItem.has(NOW_EPISODES_KEY)) {
					resultItem
							.setNowepisodes(dataItem.getString(NOW_EPISODES_KEY));
				}

				if (dataItem.has(AREA_NAME_KEY)) {
					resultItem.setAreaname(dataItem.getString(AREA_NAME_KEY));
				}

				if (dataItem.has(POSTER_KEY)) {
					resultItem.setPoster(dataItem.getString(POSTER_KEY));
				}

				if (dataItem.has(AID_KEY)) {
					resultItem.setAid(dataItem.getString(AID_KEY));
				}

				if (dataItem.has(SRC_KEY)) {
					resultItem.setSrc(dataItem.getString(SRC_KEY));
				}

				if (dataItem.has(NAME_KEY)) {
					resultItem.setName(dataItem.getString(NAME_KEY));
				}

				if (dataItem.has(AREA_KEY)) {
					resultItem.setArea(dataItem.getString(AREA_KEY));
				}

				if (dataItem.has(RELEASE_DATE_KEY)) {
					resultItem
							.setReleasedate(dataItem.getString(RELEASE_DATE_KEY));
				}

				if (dataItem.has(SUB_NAME_KEY)) {
					resultItem.setSubname(dataItem.getString(SUB_NAME_KEY));
				}

				if (dataItem.has(DIRECTORY_KEY)) {
					resultItem.setDirectory(dataItem.getString(DIRECTORY_KEY));
				}

				if (dataItem.has(VT_KEY)) {
					resultItem.setVt(dataItem.getString(VT_KEY));
				}
				// global_id is the one item field set unconditionally, getting "" when the key is
				// missing.
				resultItem.setGlobalId(dataItem.optString(GLOBAL_ID_KEY));
				// Items are appended in array order, so the list keeps the response's order.
				result.getResultList().add(resultItem);
			}
		}

		return result;
	}
}
