/*
 * Callback contract for typed request results: success with a request code and data, a pre-request
 * hook, and two failure variants that return a boolean.
 */
package com.belviza.infinitemovies.request;

import com.ixvolin.http.bean.Response;

/**
 * @Description:数据请求回调
 */
public interface RequestCallback2<T extends Response> {
    /**
     * 单个请求成功后回调
     */
    public void onRequestSuccess(int requestCode, T data);

    /**
     * 请求预处理
     */
    public void onPreRequest();

    /**
     * 单次请求失败回调
     */
    public boolean onRequestFailed(String type, String errorContent);

    public boolean onRequestFailed();
}
