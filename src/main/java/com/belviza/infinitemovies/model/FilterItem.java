/*
 * A response bean for one filter option: key, id, filter key and a keyReplace value.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class FilterItem implements Response {
    private String filterKey;
    private String id;
    private String key;

    /**
     * Leaves every field null.
     */
    public FilterItem() {
    }

    /**
     * Arguments go in the order key, id, filterKey, which is not the field order; all three are
     * strings, so swapping them still compiles.
     */
    public FilterItem(String key, String id, String filterKey) {
        this.key = key;
        this.id = id;
        this.filterKey = filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String keyReplace;

    public String getFilterKey() {
        return filterKey;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getKeyReplace() {
        return keyReplace;
    }
}
