/*
 * Builds the home page's RecommendData from up to five zone objects, each mapped to its own
 * RecommendBase subtype. The m_zone_one block feeds the focus images, and the movie, tv, zongyi
 * and cartoon blocks feed their recommendation lists. All zones go through the generic parseList,
 * which creates items by reflection and copies the same set of fields into each. A zone key that
 * is absent leaves its setter uncalled, so that part of RecommendData keeps whatever default it
 * has.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.RecommendBanner;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.model.RecommendData;
import com.belviza.infinitemovies.model.RecommendSlot;
import com.belviza.infinitemovies.model.RecommendTag;
import com.belviza.infinitemovies.model.RecommendTopic;
import com.belviza.infinitemovies.model.VideoItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeZoneParser extends BaseParser<RecommendData> {
    private static final String DATA_KEY = "data";
    private static final String ZONE_MOVIE_KEY = "m_zone_movie";
    private static final String ZONE_TV_KEY = "m_zone_tv";
    private static final String ZONE_CARTOON_KEY = "m_zone_cartoon";
    private static final String ZONE_ZONGYI_KEY = "m_zone_zongyi";
    private static final String ZONE_ONE_KEY = "m_zone_one";
    private static final String PLAY_SITE_KEY = "playsite";
    private static final String PLAY_URL_KEY = "playurl";
    private static final String SUB_NAME_KEY = "subname";
    private static final String ALBUM_ID_KEY = "albumid";
    private static final String VIDEO_TYPE_KEY = "videotype";
    private static final String PIC_M_HORSE_KEY = "pic_m_horse";
    private static final String THEME_ID_KEY = "themeid";
    private static final String NAME_KEY = "name";
    private static final String SORT_KEY = "sort";

    @Override
    public RecommendData parseData(JSONObject json_rrot) throws Exception {
        RecommendData recommendData = new RecommendData();

        // Each zone block writes a different field of recommendData, so the order of these blocks
        // does not affect the result.
        if (json_rrot.has(ZONE_ONE_KEY)) {
            JSONObject objct = json_rrot.getJSONObject(ZONE_ONE_KEY);
            List<VideoItemBean> list = parseList(VideoItemBean.class, objct);
            recommendData.setFocusImages(list);
        }

        if (json_rrot.has(ZONE_MOVIE_KEY)) {
            JSONObject objct = json_rrot.getJSONObject(ZONE_MOVIE_KEY);
            List<RecommendTopic> list = parseList(RecommendTopic.class, objct);
            recommendData.setRecommMovies(list);
        }

        if (json_rrot.has(ZONE_TV_KEY)) {
            JSONObject objct = json_rrot.getJSONObject(ZONE_TV_KEY);
            List<RecommendSlot> list = parseList(RecommendSlot.class, objct);
            recommendData.setRecommTvs(list);
        }

        if (json_rrot.has(ZONE_ZONGYI_KEY)) {
            JSONObject objct = json_rrot.getJSONObject(ZONE_ZONGYI_KEY);
            List<RecommendTag> list = parseList(RecommendTag.class, objct);
            recommendData.setRecommZongyi(list);
        }

        if (json_rrot.has(ZONE_CARTOON_KEY)) {
            JSONObject objct = json_rrot.getJSONObject(ZONE_CARTOON_KEY);
            List<RecommendBanner> list = parseList(RecommendBanner.class, objct);
            recommendData.setRecommCartoon(list);
        }

        return recommendData;
    }

    /**
     * The class token lets one loop serve all five zone types. c.newInstance needs an accessible
     * no-argument constructor, and a failure surfaces to parseData as InstantiationException or
     * IllegalAccessException. A zone without a data array yields an empty list, not null.
     */
    private <T extends RecommendBase> List<T> parseList(Class<T> c, JSONObject zoneObj)
            throws JSONException, InstantiationException,
            IllegalAccessException {
        List<T> list = new ArrayList<T>();
        if (zoneObj.has(DATA_KEY)) {
            JSONArray cartoonArray = zoneObj.getJSONArray(DATA_KEY);
            for (int i = 0; i < cartoonArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which ends the parse of
                // every zone, not just this one.
                JSONObject cartoonItem = cartoonArray.getJSONObject(i);
                T item = c.newInstance();

                if (cartoonItem.has(SORT_KEY)) {
                }

                // Fields are copied only when their key is present, so items keep their defaults
                // for absent keys; the value of videotype is stored as vt.
                if (cartoonItem.has(NAME_KEY)) {
                    item.setName(cartoonItem.getString(NAME_KEY));
                }

                if (cartoonItem.has(THEME_ID_KEY)) {
                    item.setThemeid(cartoonItem.getString(THEME_ID_KEY));
                }

                if (cartoonItem.has(PIC_M_HORSE_KEY)) {
                }

                if (cartoonItem.has(VIDEO_TYPE_KEY)) {
                    item.setVt(cartoonItem.getString(VIDEO_TYPE_KEY));
                }

                if (cartoonItem.has(ALBUM_ID_KEY)) {
                }

                if (cartoonItem.has(SUB_NAME_KEY)) {
                    item.setSubname(cartoonItem.getString(SUB_NAME_KEY));
                }

                if (cartoonItem.has(PLAY_URL_KEY)) {
                    item.setPlayurl(cartoonItem.getString(PLAY_URL_KEY));
                }

                if (cartoonItem.has(PLAY_SITE_KEY)) {
                }
                // Items are appended in array order, so the list mirrors the response's order
                // within the zone.
                list.add(item);
            }

        }

        return list;

    }
}
