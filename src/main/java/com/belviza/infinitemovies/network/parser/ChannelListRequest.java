/*
 * Turns one channel page's JSON into a ChannelCategory. The top-level "name" becomes the category
 * name, and each object in the "data" array becomes a ChannelDetail with its string fields copied
 * in. If "data" is missing or is not an array, the result has an empty detail list.
 */
package com.belviza.infinitemovies.network.parser;

import com.belviza.infinitemovies.model.ChannelCategory;
import com.belviza.infinitemovies.model.ChannelDetail;
import com.belviza.infinitemovies.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one page of a channel's album list: the category name and its "data" items.
 */
public class ChannelListRequest extends BaseParser<ChannelCategory> {

    @Override
    public ChannelCategory parse(JSONObject json) throws Exception {
        ChannelCategory category = new ChannelCategory();
        // optString returns an empty string, not null, when a key is absent, so this name and
        // every detail field below are non-null.
        category.setName(json.optString("name"));
        List<ChannelDetail> details = new ArrayList<ChannelDetail>();
        JSONArray data = json.optJSONArray("data");
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not objects are skipped, so the detail list can be shorter than
                // the array.
                if (item != null) {
                    ChannelDetail detail = new ChannelDetail();
                    detail.setAid(item.optString("aid"));
                    detail.setSrc(item.optString("src"));
                    detail.setName(item.optString("name"));
                    detail.setPoster(item.optString("poster"));
                    detail.setNowepisodes(item.optString("nowepisodes"));
                    detail.setIsend(item.optString("isend"));
                    detail.setRating(item.optString("rating"));
                    detail.setVt(item.optString("vt"));
                    details.add(detail);
                }
            }
        }
        // Set even when empty, so callers can iterate the details without a null check.
        category.setChannelDetails(details);
        return category;
    }
}
