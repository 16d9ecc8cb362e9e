/*
 * One stream as read from JSON: the play url, a flv url, an id and an int code rate. Only
 * streamUrl has a setter, so it is the one field that can be replaced after parsing.
 */
package com.ixdeto.sdk.player.manager.bean;

import java.io.Serializable;

/**
 * One stream of a live: its url, flv url, id and code rate.
 */
public class Streams implements Serializable {
    private String streamUrl;
    private String flvUrl;
    private String streamId;
    private int codeRate;

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getCodeRate() {
        return codeRate;
    }
}
