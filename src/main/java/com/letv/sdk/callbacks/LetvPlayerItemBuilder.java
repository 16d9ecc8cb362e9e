/*
 * A chainable holder for one play list item that AlbumPlayFlow.play reads.
 */
package com.letv.sdk.callbacks;

/** One item of a play list: a video of an album from a position, or a local file. */
public class LetvPlayerItemBuilder {
    public long vid;
    public long aid;
    public long seek;
    /**
     * When non-empty, AlbumPlayFlow.play plays this file and ignores vid and aid.
     */
    public String uri;

    public LetvPlayerItemBuilder setVid(long vid) {
        this.vid = vid;
        return this;
    }

    public LetvPlayerItemBuilder setAid(long aid) {
        this.aid = aid;
        return this;
    }

    public LetvPlayerItemBuilder setSeek(long seek) {
        this.seek = seek;
        return this;
    }

    public LetvPlayerItemBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }
}
