/*
 * Builds a TopicData from a topic response: header fields from the top level, then one TopicEntry
 * per element of the data array, appended in order to the topic's list.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.TopicData;
import com.belviza.infinitemovies.model.TopicEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicRequest extends BaseParser<TopicData> {

	@Override
	public TopicData parse(JSONObject jsonObject) throws Exception {
		TopicData topic = new TopicData();
		topic.setDesc(jsonObject.optString("shortdesc"));
		topic.setPic(jsonObject.optString("pic"));
		topic.setName(jsonObject.optString("name"));
		topic.setSubName(jsonObject.optString("subname"));
		// data is required; getJSONArray throws when it is missing or not an array.
		JSONArray array = jsonObject.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			TopicEntry entry = new TopicEntry();
			JSONObject object = array.getJSONObject(i);
			entry.setAlbumId(object.optString("albumid"));
			entry.setName(object.optString("name"));
			entry.setSubName(object.optString("subname"));
			entry.setPoster(object.optString("poster"));
			entry.setPlayUrl(object.optString("playurl"));
            if(object.has("rating")) {
                // The rating is rounded to one decimal, so 8.26 becomes "8.3", and a non-numeric
                // value falls back to 0, giving "0.0". String.format uses the default locale, so
                // the decimal separator can be a comma.
                entry.setRating(String.format("%.1f", object.optDouble("rating", 0)));
            }
			entry.setIsEnd(object.optString("isend"));
			entry.setNowepisodes(object.optString("nowepisodes"));
            entry.setVideoId(object.optInt("videoid"));
            entry.setVideotype(object.optString("vt"));
			topic.getTopics().add(entry);
		}
		return topic;
	}

}
