/*
 * Stores a code, a creation time and a version as strings, each set separately through its own
 * setter, with no getters in this class.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class Script implements Response {
    private String code;
    private String createtime;
    private String version;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
