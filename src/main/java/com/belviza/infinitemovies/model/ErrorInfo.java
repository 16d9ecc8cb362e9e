/*
 * A response bean describing an error, with its info text, a URL and a code.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ErrorInfo implements Response {

    private String info;
    private String url;
    /**
     * The code is a string, so compare it with equals, not ==.
     */
    private String code;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
