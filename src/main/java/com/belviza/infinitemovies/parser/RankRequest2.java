/*
 * Parses a single ranking response into RankInfo2. The item list lives two levels down, in
 * data.data, while the data object itself supplies the list's vt and rankname, both defaulting to
 * "". Unlike RankRequest, every element is kept, with no five-item cap.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.RecommendItem;
import com.belviza.infinitemovies.model.RankInfo2;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankRequest2 extends BaseParser<RankInfo2> {
    private static final String DATA_KEY = "data";
    private static final String RATING_KEY = "rating";
    private static final String PLAY_SITE_KEY = "playsite";
    private static final String PLAY_URL_KEY = "playurl";
    private static final String SUB_NAME_KEY = "subname";
    private static final String ALBUM_ID_KEY = "aid";
    private static final String VT_KEY = "vt";
    private static final String PIC_KEY = "pic";
    private static final String THEME_ID_KEY = "themeid";
    private static final String NAME_KEY = "name";
    private static final String SORT_KEY = "sort";

    @Override
    public RankInfo2 parseData(JSONObject json_rrot) throws Exception {
        RankInfo2 result = new RankInfo2();
        // Throws when the top-level data object is absent. A missing inner data array just leaves
        // the rank list empty.
        JSONObject rankInfo = json_rrot.getJSONObject(DATA_KEY);
        result.setVt(rankInfo.optString("vt"));
        result.setName(rankInfo.optString("rankname"));
        if (rankInfo.has(DATA_KEY)) {
            JSONArray data = rankInfo.getJSONArray(DATA_KEY);
            JSONObject jsonObj = null;
            for (int i = 0; i < data.length(); i++) {
                RecommendItem item = new RecommendItem();
                jsonObj = data.getJSONObject(i);
                // isend and nowepisodes are always set, to "" when absent. The keys below are set
                // only when present and otherwise leave the item's defaults.
                item.setIsend(jsonObj.optString("isend"));
                item.setNowepisodes(jsonObj.optString("nowepisodes"));
                if (jsonObj.has(SORT_KEY)) {
                    item.setSort(jsonObj.getString(SORT_KEY));
                }
                if (jsonObj.has(NAME_KEY)) {
                    item.setName(jsonObj.getString(NAME_KEY));
                }
                if (jsonObj.has(THEME_ID_KEY)) {
                    item.setThemeid(jsonObj.getString(THEME_ID_KEY));
                }
                // Here the pic key is stored through setPic_m_horse, not setPic as in RankRequest,
                // so readers of this list find the image in that field.
                if (jsonObj.has(PIC_KEY)) {
                    item.setPic_m_horse(jsonObj.getString(PIC_KEY));
                }
                if (jsonObj.has(VT_KEY)) {
                    item.setVt(jsonObj.getString(VT_KEY));
                }
                if (jsonObj.has(ALBUM_ID_KEY)) {
                    item.setAlbumid(jsonObj.getString(ALBUM_ID_KEY));
                }
                if (jsonObj.has(SUB_NAME_KEY)) {
                    item.setSubname(jsonObj.getString(SUB_NAME_KEY));
                }
                if (jsonObj.has(PLAY_URL_KEY)) {
                    item.setPlayurl(jsonObj.getString(PLAY_URL_KEY));
                }
                if (jsonObj.has(PLAY_SITE_KEY)) {
                    item.setPlaysite(jsonObj.getString(PLAY_SITE_KEY));
                }
                // rating is read under its own name here, whereas RankRequest maps score to
                // rating.
                if (jsonObj.has(RATING_KEY)) {
                    item.setRating(jsonObj.getString(RATING_KEY));
                }

                result.getRankList().add(item);

            }

        }
        return result;
    }
}
