/*
 * Serializable holder of one stream's id, type, code rate and several address fields, filled
 * through setters and read back unchanged. Every field defaults to null, or to 0 for the int
 * stream type, until set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A stream of a live in the program list.
 */
public class StreamsItemInfo implements Serializable {
    private String codeRate;
    private String flvUrl;
    private String hlsUrl;
    private String rtmpUrl;
    private String streamId;
    /**
     * Kept as a plain int with no range check; its values are not interpreted anywhere in this
     * class.
     */
    private int streamType;
    /**
     * Held alongside the three separate address fields, and set and read independently of them.
     */
    private String streamUrl;

    public String getCodeRate() {
        return codeRate;
    }

    public void setCodeRate(String codeRate) {
        this.codeRate = codeRate;
    }

    public String getFlvUrl() {
        return flvUrl;
    }

    public void setFlvUrl(String flvUrl) {
        this.flvUrl = flvUrl;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
