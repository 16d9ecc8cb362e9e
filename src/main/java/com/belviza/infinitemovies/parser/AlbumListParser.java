/*
 * Converts the "data" array of an album response into a RecommendItemList, adding one RelationItem
 * per element in array order.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.RecommendItemList;
import com.belviza.infinitemovies.model.RelationItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser extends BaseParser<RecommendItemList> {

    @Override
    public RecommendItemList parseData(JSONObject json_rrot) throws Exception {
        RecommendItemList result = new RecommendItemList();

        // getJSONArray requires a data array; without it parsing throws rather than returning an
        // empty list.
        JSONArray array = json_rrot.getJSONArray("data");

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            RelationItem item = new RelationItem();
            // Every field uses getString, so each element must carry all nine keys; one missing
            // key throws and the whole list is lost.
            item.setAid(object.getString("aid"));
            item.setVt(object.getString("vt"));
            item.setEpisodes(object.getString("episodes"));
            item.setIsend(object.getString("isend"));
            item.setName(object.getString("name"));
            item.setNowepisodes(object.getString("nowepisodes"));
            item.setPoster(object.getString("poster"));
            item.setRating(object.getString("rating"));
            item.setSrc(object.getString("src"));
            result.add(item);
        }

        return result;
    }

}
