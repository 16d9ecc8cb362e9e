/*
 * Holds a code, a data string and a message; the code and the data can be read back, and the
 * message is only stored through its setter.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class ProgramInfo implements Response {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
