/*
 * Binds the album detail a play starts from to a VideoDetail2 through GsonParser, with no
 * post-processing.
 */
package com.belviza.infinitemovies.parser;

import com.belviza.infinitemovies.model.VideoDetail2;

/**
 * The album detail a play starts from (loadSimpleDetail).
 */
public class PlayDetailRequest extends GsonParser<VideoDetail2> {

    public PlayDetailRequest() {
        super(VideoDetail2.class);
    }
}
