package com.belviza.infinitemovies.request;

import com.ixvolin.http.bean.Response;

/**
 * 请求回调的接口类
 */
public interface RequestCallback<T extends Response> {


    /**
     * @param reqCode 请求的唯 一标识
     * @param response 请求回来的数据
     */
    public void onRequestSuccess(int reqCode, T response);

    /**
     * 请求失败时的动作
     */
    public boolean onRequestFailed();

    /**
     * 请求开始前的操作
     */
    public void onPreRequest();

}
