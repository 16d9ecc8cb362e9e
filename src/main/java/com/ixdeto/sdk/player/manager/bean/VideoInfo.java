/*
 * The url, id and int code rate of the program's video, read from JSON like Streams but without a
 * flv url and without any setter.
 */
package com.ixdeto.sdk.player.manager.bean;

import java.io.Serializable;

/**
 * The video of a replay or uploaded program.
 */
public class VideoInfo implements Serializable {
    private String streamUrl;
    private String streamId;
    private int codeRate;

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getCodeRate() {
        return codeRate;
    }
}
