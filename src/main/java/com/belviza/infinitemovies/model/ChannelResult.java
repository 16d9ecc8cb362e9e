/*
 * A response bean holding a single state string, written through its only setter.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ChannelResult implements Response {
    private String state;

    public void setState(String state) {
        this.state = state;
    }
}
