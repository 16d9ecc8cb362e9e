/*
 * Builds an AlbumUpdateList from a JSON object keyed by album id. It reads one entry for each id
 * given at construction and turns it into a VideoItem3 with episode counts, end flag and poster.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.AlbumUpdateList;
import com.belviza.infinitemovies.model.VideoItem3;

import java.util.List;

import org.json.JSONObject;

public class AlbumUpdateParser extends BaseParser<AlbumUpdateList> {

    private static final String KEY_EPISODES = "episodes";
    private static final String KEY_NOW_EPISODES = "nowepisodes";
    private static final String KEY_AID = "aid";
    private static final String KEY_IS_END = "isend";

    /**
     * Album ids to look up, in the order their entries are added to the result.
     */
    private List<String> albumIds;

    public AlbumUpdateParser(List<String> albumIds) {
        this.albumIds = albumIds;
    }


    @Override
    public AlbumUpdateList parse(JSONObject jsonObject) throws Exception {
        AlbumUpdateList updateList = new AlbumUpdateList();
        for (String id : albumIds) {
            // getJSONObject throws if an id has no object in the response, so one missing id fails
            // the whole parse instead of being skipped.
            JSONObject object = jsonObject.getJSONObject(id);
            VideoItem3 info = new VideoItem3();
            info.setAid(id);
            info.setEpisodeTotal(object.optString(KEY_EPISODES));
            info.setIsend(object.optString(KEY_IS_END));
            info.setNowEpisode(object.optString(KEY_NOW_EPISODES));
            info.setPoster(object.optString("poster"));
            updateList.addAlbumUpdateInfo(info);
        }
        return updateList;
    }
}
