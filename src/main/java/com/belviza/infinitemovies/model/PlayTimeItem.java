/*
 * Pairs a play time with a title, both kept as strings that can be read and written; neither value
 * is parsed or checked.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlayTimeItem implements Response {
    private String playTime;
    private String title;

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getPlayTime() {
        return playTime;
    }

    public String getTitle() {
        return title;
    }
}
