/*
 * Immutable description of one playlist item; it builds nothing itself. ValsaRoPlayer reads vid,
 * aid and site to request the video info and compares items by reference.
 */
package com.valsaro.api;

/**
 * The video to play: its vid, album aid and site.
 */
public class SohuPlayerItemBuilder {

    private final String key;
    private final long vid;
    private final long aid;
    private final int site;

    public SohuPlayerItemBuilder(String key, long vid, long aid, int site) {
        this.key = key;
        this.vid = vid;
        this.aid = aid;
        this.site = site;
    }

    public String getKey() {
        return key;
    }

    public long getVid() {
        return vid;
    }

    public long getAid() {
        return aid;
    }

    public int getSite() {
        return site;
    }
}
