/*
 * A response bean for one hot entry, an album id with its name; HotList holds a list of these.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class HotItem implements Response {
    private String aid;
    private String name;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }
}
