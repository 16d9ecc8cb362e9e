/*
 * Pairs an album id with an action string, both fixed when the object is built because the class
 * has no setters.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

/**
 * One entry of a batch favourite change: the album id and its action ("1" deletes).
 */
public class PlayRecordItem implements Response {
    private String aid;
    private String action;

    public PlayRecordItem(String aid, String action) {
        this.aid = aid;
        this.action = action;
    }
}
