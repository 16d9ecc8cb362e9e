/*
 * Binds an episode answer to VideoDetail2. It then fills a null album id from the requested aid,
 * and a null name from the detail passed in.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.VideoDetail2;

import org.json.JSONObject;

/**
 * The episodes of the album a play starts from; the album id asked for fills the result when the
 * answer lacks it.
 */
public class PlaySrcRequest extends GsonParser<VideoDetail2> {

    private final String aid;
    private final VideoDetail2 detail;

    public PlaySrcRequest(String aid, VideoDetail2 detail) {
        super(VideoDetail2.class);
        this.aid = aid;
        this.detail = detail;
    }

    @Override
    public VideoDetail2 parse(JSONObject json) throws Exception {
        VideoDetail2 result = super.parse(json);
        // Only a null id is replaced. An empty string that comes from the answer is kept as it is.
        if (result != null && result.getAid() == null) {
            result.setAid(aid);
        }
        // The name is copied only when detail is present. A null detail leaves a missing name
        // null.
        if (result != null && result.getName() == null && detail != null) {
            result.setName(detail.getName());
        }
        return result;
    }
}
