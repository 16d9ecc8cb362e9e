/*
 * Parses one subscribed album into a SubscriptionAlbum. It reads album-level name, id, episode
 * count, current episode and source fields, then converts the full video_list item by item into
 * VideoItem2 objects in response order. SubscriptionParser applies the same field mapping to each
 * nested album.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.SubscriptionAlbum;
import com.belviza.infinitemovies.model.VideoItem2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayRequest extends BaseParser<SubscriptionAlbum>{

    /**
     * JSON key names shared by the album and video mappings; NAME and EPISODES are read at both
     * levels.
     */
    private static final String NAME = "name";
    private static final String DESC = "desc";
    private static final String SOURCE = "source";
    private static final String URL = "url";
    private static final String ICON = "icon";
    private static final String ALBUM_LIST = "album_list";
    private static final String AID = "aid";
    private static final String EPISODES = "episodes";
    private static final String NOW_EPISODE = "now_episode";
    private static final String VIDEO_LIST = "video_list";
    private static final String PORDER = "porder";
    private static final String DURATION = "duration";
    private static final String VIDEO_TYPE = "video_type";
    private static final String IMAGE = "image";
    private static final String SRC = "src";
    private static final String SUB_SRC = "sub_src";

    @Override
    public SubscriptionAlbum parse(JSONObject jsonObject) throws Exception {

        SubscriptionAlbum subscriptioninfo = new SubscriptionAlbum();
        subscriptioninfo.setName(jsonObject.optString(NAME));
        subscriptioninfo.setAid(jsonObject.optString(AID));
        // optString gives an empty string when episodes is absent, and Integer.parseInt then
        // throws NumberFormatException, so this key must hold an integer string such as "24".
        subscriptioninfo.setEpisodes(Integer.parseInt(jsonObject.optString(EPISODES)));
        subscriptioninfo.setNowEpisode(jsonObject.optString(NOW_EPISODE));
        subscriptioninfo.setSub_src(jsonObject.optString(SUB_SRC));
        subscriptioninfo.setSrc(jsonObject.optString(SRC));

        // getJSONArray throws JSONException when video_list is missing or not an array, failing
        // the whole parse; an empty array gives an empty list.
        JSONArray videoListArray = jsonObject.getJSONArray(VIDEO_LIST);
        List<VideoItem2> videoItemj = new ArrayList<VideoItem2>();
        for(int k = 0 ; k < videoListArray.length(); k++){
            VideoItem2 videoitem = new VideoItem2();
            JSONObject jsonObject1 = videoListArray.getJSONObject(k);
            videoitem.setName(jsonObject1.optString(NAME));
            videoitem.setUrl(jsonObject1.optString(URL));
            videoitem.setPorder(jsonObject1.optString(PORDER));
            videoitem.setEpisodes(jsonObject1.optString(EPISODES));
            videoitem.setDuration(jsonObject1.optString(DURATION));
            videoitem.setImage(jsonObject1.optString(IMAGE));
            videoitem.setVideoType(jsonObject1.optString(VIDEO_TYPE));
            videoItemj.add(videoitem);
        }
        subscriptioninfo.setVideoList(videoItemj);

        return subscriptioninfo;
    }
}
