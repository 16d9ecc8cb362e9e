/*
 * Holds a user's uid and a type string, each with a getter and a setter and no checks on either
 * value.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class UserInfo implements Response {

    private String uid;
    private String type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
