/*
 * Reads the rank page response into a RankInfo holding up to four category rankings, each built by
 * parseRank. The response must have a data object. Inside it, each rank block that exists is
 * parsed with a fixed vt code and stored in its own slot, and a missing block leaves that slot
 * unset. parseRank names each list through AppConfig.getCategoryName and keeps at most the first
 * five entries.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.RankInfo;
import com.belviza.infinitemovies.model.RankInfo2;
import com.belviza.infinitemovies.model.RecommendItem;
import com.belviza.infinitemovies.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankRequest extends BaseParser<RankInfo> {
    private static final String DATA_KEY = "data";
    private static final String MOVIE_RANK_KEY = "m_rank_movie";
    private static final String TV_RANK_KEY = "m_rank_tv";
    private static final String CARTOON_RANK_KEY = "m_rank_cartoon";
    private static final String ZONGYI_RANK_KEY = "m_rank_zongyi";
    private static final String SCORE_KEY = "score";
    private static final String PLAY_SITE_KEY = "playsite";
    private static final String PLAY_URL_KEY = "playurl";
    private static final String SUB_NAME_KEY = "subname";
    private static final String ALBUM_ID_KEY = "aid";
    private static final String VIDEO_TYPE_KEY = "videotype";
    private static final String PIC_M_HORSE_KEY = "pic_m_horse";
    private static final String THEME_ID_KEY = "themeid";
    private static final String NAME_KEY = "name";
    private static final String SORT_KEY = "sort";
    private static final String PIC_KEY = "pic";

    @Override
    public RankInfo parseData(JSONObject json_rrot) throws Exception {
        RankInfo result = new RankInfo();

        // getJSONObject throws when data is missing or not an object, so no partial RankInfo is
        // returned in that case.
        JSONObject data = json_rrot.getJSONObject(DATA_KEY);
        if (data.has(MOVIE_RANK_KEY)) {
            JSONObject movie = data.getJSONObject(MOVIE_RANK_KEY);
            // The vt code passed here is fixed per block and flows into both RankInfo2.setVt and
            // the category name lookup.
            RankInfo2 list = parseRank(movie, "2");
            result.setMovieRank(list);
        }

        if (data.has(TV_RANK_KEY)) {
            JSONObject tv = data.getJSONObject(TV_RANK_KEY);
            RankInfo2 list = parseRank(tv, "1");
            result.setTvRank(list);
        }

        if (data.has(ZONGYI_RANK_KEY)) {
            JSONObject zongyi = data.getJSONObject(ZONGYI_RANK_KEY);
            RankInfo2 list = parseRank(zongyi, "4");
            result.setZongyiRank(list);
        }

        if (data.has(CARTOON_RANK_KEY)) {
            JSONObject cartoon = data.getJSONObject(CARTOON_RANK_KEY);
            RankInfo2 list = parseRank(cartoon, "3");
            result.setCartoonRank(list);
        }

        return result;
    }

    /**
     * Builds one ranked list. The list-level vt and name come from the argument, while each item's
     * own vt comes from its videotype key and may differ.
     */
    private RankInfo2 parseRank(JSONObject rankObj, String vt)
            throws JSONException {
        RankInfo2 list = new RankInfo2();
        list.setVt(vt);
        list.setName(AppConfig.getCategoryName(vt));
        if (rankObj.has(DATA_KEY)) {
            JSONArray rankArray = rankObj.getJSONArray(DATA_KEY);
            for (int i = 0; i < rankArray.length(); i++) {
                RecommendItem item = new RecommendItem();
                // getJSONObject throws for a non-object element, which aborts the whole response,
                // not just this category.
                JSONObject rankItem = rankArray.getJSONObject(i);

                // Each field is copied only when present, and items keep their defaults otherwise.
                // The JSON key score fills rating, and aid fills albumid.
                if (rankItem.has(SORT_KEY)) {
                    item.setSort(rankItem.getString(SORT_KEY));
                }

                if (rankItem.has(NAME_KEY)) {
                    item.setName(rankItem.getString(NAME_KEY));
                }

                if (rankItem.has(THEME_ID_KEY)) {
                    item.setThemeid(rankItem.getString(THEME_ID_KEY));
                }

                if (rankItem.has(PIC_M_HORSE_KEY)) {
                    item.setPic_m_horse(rankItem.getString(PIC_M_HORSE_KEY));
                }

                if (rankItem.has(VIDEO_TYPE_KEY)) {
                    item.setVt(rankItem.getString(VIDEO_TYPE_KEY));
                }

                if (rankItem.has(ALBUM_ID_KEY)) {
                    item.setAlbumid(rankItem.getString(ALBUM_ID_KEY));
                }

                if (rankItem.has(SUB_NAME_KEY)) {
                    item.setSubname(rankItem.getString(SUB_NAME_KEY));
                }

                if (rankItem.has(PLAY_URL_KEY)) {
                    item.setPlayurl(rankItem.getString(PLAY_URL_KEY));
                }

                if (rankItem.has(PLAY_SITE_KEY)) {
                    item.setPlaysite(rankItem.getString(PLAY_SITE_KEY));
                }
                if (rankItem.has(SCORE_KEY)) {
                    item.setRating(rankItem.getString(SCORE_KEY));
                }
                if (rankItem.has(PIC_KEY)) {
                    item.setPic(rankItem.getString(PIC_KEY));
                }

                list.getRankList().add(item);
                // The break comes after the add, so indices 0 to 4 are kept: an array of eight
                // entries yields five items, and one of three yields three.
                if (i == 4) {
                    break;
                }
            }
        }

        return list;
    }
}
