/*
 * A response bean carrying one string of HTML data.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ApiContent implements Response {
    private String htmlData;

    public String getHtmlData() {
        return htmlData;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }
}
