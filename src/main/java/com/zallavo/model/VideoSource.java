/*
 * Mutable holder for a playable url, an id and the stream kind; until they are set, the kind is
 * unknown and the id is 0.
 */
package com.zallavo.model;

/**
 * A url to play, with an id and what kind of stream it is.
 */
public class VideoSource {

    public enum StreamType {
        STREAM_TYPE_UNKNOWN,
        STREAM_TYPE_VOD,
        STREAM_TYPE_LIVE
    }

    private int id;
    private String url;
    private StreamType streamType = StreamType.STREAM_TYPE_UNKNOWN;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same url as getUrl, unchanged.
     */
    public String getPlayUrl() {
        return getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }
}
