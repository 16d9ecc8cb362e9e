/*
 * The class shares the simple name Response with the interface it implements, so it must name the
 * interface by its full name. An import would clash with it.
 */
package com.belviza.infinitemovies.model;

/**
 * The plain answer of the account and record calls: a code and its message.
 */
public class Response implements com.ixvolin.http.bean.Response {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
