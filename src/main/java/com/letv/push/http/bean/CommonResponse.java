/*
 * Adds the typed data payload to LetvBaseBean's code and msg. PushManager treats a null data as
 * failure.
 */
package com.letv.push.http.bean;

/**
 * Reply of the form {"code":..,"msg":..,"data":{..}}.
 */
public class CommonResponse<T> extends LetvBaseBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
