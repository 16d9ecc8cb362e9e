/*
 * Holds one url string.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class TypeItem implements Response {
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Delegates to getUrl, so a subclass that overrides getUrl changes this result too.
     */
    public String getMainUrl() {
        return getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
