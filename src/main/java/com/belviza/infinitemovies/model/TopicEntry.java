/*
 * Describes one entry in a topic: its album id, name, poster, play url, rating, end flag, current
 * episodes, sub name, video id and video type. It overrides the base class's getNowepisodes,
 * getIsend, getRating and getVt so that they return its own fields.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class TopicEntry extends EpisodeDisplayBase implements Response {
    private String albumId;
    private String isEnd;
    private String name;
    private String nowepisodes;
    private String playUrl;
    private String poster;
    private String rating;
    private String subName;
    /**
     * Stored as an int, so it reads 0 until setVideoId runs.
     */
    private int videoId;
    private String videotype;

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNowepisodes(String nowepisodes) {
        this.nowepisodes = nowepisodes;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }


    public String getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getVideotype() {
        return videotype;
    }

    @Override
    public String getNowepisodes() {
        return nowepisodes;
    }

    @Override
    public String getIsend() {
        // Returns the isEnd field, whose name differs from the method's only in case, so setIsEnd
        // is what sets this value.
        return isEnd;
    }

    @Override
    public String getRating() {
        return rating;
    }

    @Override
    public String getVt() {
        // Returns the same videotype field as getVideotype, so a single call to setVideotype
        // changes both results.
        return videotype;
    }
}
