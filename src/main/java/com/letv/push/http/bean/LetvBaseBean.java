/*
 * Base of every parsed push reply, holding code and msg as plain strings while subclasses add the
 * payload. Because it is Serializable, subclass fields must be serializable too for a reply to be
 * written out.
 */
package com.letv.push.http.bean;

import java.io.Serializable;

/**
 * Parsed reply of a push http request; code "0" means success.
 */
public abstract class LetvBaseBean<T> implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
