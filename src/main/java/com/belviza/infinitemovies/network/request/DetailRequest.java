/*
 * Maps the answer's "data" object, or the whole answer, onto a VideoDetail through GsonParser's
 * Gson binding.
 */
package com.belviza.infinitemovies.network.request;

import com.belviza.infinitemovies.model.VideoDetail;
import com.belviza.infinitemovies.parser.GsonParser;

/**
 * The single detail of a video (loadSingleDetailRequest).
 */
public class DetailRequest extends GsonParser<VideoDetail> {

    public DetailRequest() {
        super(VideoDetail.class);
    }
}
