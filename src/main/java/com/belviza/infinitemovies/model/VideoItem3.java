/*
 * Holds an album's id, poster, end flag, current episode and episode total. The first four have
 * getters and setters, and the total is only stored through setEpisodeTotal.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class VideoItem3 implements Response {
    private String aid;
    private String isend;
    /**
     * Spelled nowEpisode, in the singular with a capital E, so its accessors are getNowEpisode and
     * setNowEpisode, not the nowepisodes form used by other models here.
     */
    private String nowEpisode;
    private String poster;
    private String episodeTotal;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getNowEpisode() {
        return nowEpisode;
    }

    public void setNowEpisode(String nowEpisode) {
        this.nowEpisode = nowEpisode;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setEpisodeTotal(String episodeTotal) {
        this.episodeTotal = episodeTotal;
    }
}
