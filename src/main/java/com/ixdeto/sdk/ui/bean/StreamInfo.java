/*
 * Plain serializable holder of a stream's id and address, with getters and setters and no checks,
 * so either field stays null until it is set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A stream of a live.
 */
public class StreamInfo implements Serializable {
    private String streamId;
    private String streamUrl;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
