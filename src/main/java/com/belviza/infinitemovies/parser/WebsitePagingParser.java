/*
 * Binds one page of a site's episodes to VideoDetail2. It then fills a null site name from the
 * site queried, and a null album id from playSource.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.VideoDetail2;

import org.json.JSONObject;

/**
 * One page of a site's episodes for an album; the site queried names the result when the answer
 * does not.
 */
public class WebsitePagingParser extends GsonParser<VideoDetail2> {

    private final String site;
    private final VideoDetail2 playSource;

    public WebsitePagingParser(String site, VideoDetail2 playSource) {
        super(VideoDetail2.class);
        this.site = site;
        this.playSource = playSource;
    }

    @Override
    public VideoDetail2 parse(JSONObject json) throws Exception {
        VideoDetail2 detail = super.parse(json);
        if (detail != null && detail.getSitename() == null) {
            detail.setSitename(site);
        }
        // playSource may be null, and then a null album id stays null. As with the site name, only
        // null is replaced, never an empty value.
        if (detail != null && detail.getAid() == null && playSource != null) {
            detail.setAid(playSource.getAid());
        }
        return detail;
    }
}
