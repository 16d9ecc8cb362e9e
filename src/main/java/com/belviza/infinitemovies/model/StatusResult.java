/*
 * Keeps one int status, written through a setter and 0 until then.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class StatusResult implements Response {
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
