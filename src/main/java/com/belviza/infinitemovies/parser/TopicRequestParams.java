/*
 * Converts a theme list response into a TopicList of TopicCard entries from the data array, with a
 * TopicHeader in front.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.TopicCard;
import com.belviza.infinitemovies.model.TopicHeader;
import com.belviza.infinitemovies.model.TopicList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicRequestParams extends BaseParser<TopicList> {

	@Override
	public TopicList parse(JSONObject jsonObject) throws Exception {
		TopicList topicList = new TopicList();
        // Without a data key the list comes back empty, with no header and no cards.
        if (jsonObject.has("data")) {
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                TopicCard card = new TopicCard();
                JSONObject object = array.getJSONObject(i);
                card.setThemeId(object.optString("themeid"));
                card.setName(object.optString("name"));
                card.setSubname(object.optString("subname"));
                card.setPic(object.optString("pic"));
                card.setDescription(object.optString("shortdesc"));
                // Cards are appended in response order. The header inserted afterwards at index 0
                // shifts each card one place, so card i ends up at position i+1.
                topicList.getTopics().add(card);
            }

            //确保在第一位添加一个头部
            topicList.getTopics().add(0,new TopicHeader());

        }
		return topicList;
	}

}
