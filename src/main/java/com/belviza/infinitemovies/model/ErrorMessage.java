/*
 * A response bean reporting an error by phase, data, URL and code; it offers setters only.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ErrorMessage implements Response {

    private String phase;
    private String data;
    private String url;
    private String code;

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
