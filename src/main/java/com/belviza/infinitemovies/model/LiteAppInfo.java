/*
 * A response bean holding a status, a URL and an md5 string, each with a getter and a setter.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class LiteAppInfo implements Response {
    private String md5;
    private String status;
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
