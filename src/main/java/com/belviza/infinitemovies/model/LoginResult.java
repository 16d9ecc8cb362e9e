/*
 * Holds the answer to a login: a code, a message, an isFirst string, a token and a uid, each
 * stored through its own setter with no checks. Only the token and the uid can be read back from
 * it.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class LoginResult implements Response {
    private String code;
    private String isFirst;
    private String msg;
    private String token;
    private String uid;

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
