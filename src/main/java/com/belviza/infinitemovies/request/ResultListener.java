/*
 * Steps a loader supplies: whether to start, how to build the request, what to do on success.
 */
package com.belviza.infinitemovies.request;

import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;

public interface ResultListener<T extends Response> {
    boolean canRequest();

    ApiResult<T> createRequest();

    void onRequestSuccess(int id, T response);

}
