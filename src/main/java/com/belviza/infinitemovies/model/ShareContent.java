/*
 * Gathers what a share needs: a title, body text, an H5 title, a link, an image url and a
 * string-to-string map, each with a getter and a setter. Unlike the other models here, it
 * implements Serializable instead of Response.
 */
package com.belviza.infinitemovies.model;

import java.io.Serializable;
import java.util.Map;

/**
 * What a share sends: title, text, link, picture, and the stats the share reports.
 */
public class ShareContent implements Serializable {
    private String title;
    private String content;
    private String h5Title;
    private String link;
    private String imageUrl;
    /**
     * Declared as Map, which is not itself Serializable. Serializing this object works only if the
     * map actually stored is serializable. The setter keeps the caller's map and the getter
     * returns that same object.
     */
    private Map<String, String> dbMap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getH5Title() {
        return h5Title;
    }

    public void setH5Title(String h5Title) {
        this.h5Title = h5Title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Map<String, String> getDbMap() {
        return dbMap;
    }

    public void setDbMap(Map<String, String> dbMap) {
        this.dbMap = dbMap;
    }
}
