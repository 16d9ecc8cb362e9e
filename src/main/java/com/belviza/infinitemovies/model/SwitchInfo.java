/*
 * Response holding one switch value as a raw string, reached through getSwitch and setSwitch.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class SwitchInfo implements Response {
    private String mSwitch;

    public String getSwitch() {
        return mSwitch;
    }

    public void setSwitch(String mSwitch) {
        this.mSwitch = mSwitch;
    }
}
