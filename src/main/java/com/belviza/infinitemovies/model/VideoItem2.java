/*
 * Holds one video item as strings: a name, porder, url, duration, episodes, image and video type.
 * Name, porder and url can be read and written. Duration and image are set and read back, while
 * episodes and videoType are only written through their setters.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class VideoItem2 implements Response {
    private String name;
    private String porder;
    private String url;
    /**
     * Duration is a string, so its unit and format are whatever the setter received.
     */
    private String duration;
    private String episodes;
    private String image;
    private String videoType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }


    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }
}
