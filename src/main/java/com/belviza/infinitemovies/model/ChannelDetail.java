package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelDetail implements Response {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String poster;

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
