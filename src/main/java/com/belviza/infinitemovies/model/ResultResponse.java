/*
 * Holds a code and a message from setters, and only the code can be read back.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ResultResponse implements Response {
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getCode() {
        return code;
    }
}
