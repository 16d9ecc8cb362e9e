/*
 * Loads one video detail through the base loader and reports the outcome to an optional callback.
 * The key, value and type used to build the request come from setters, so they must be set before
 * the request is created. On success the code and detail are passed through. Each failure path
 * first runs the base handling, then calls the callback's no-argument failure method.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.network.request.DetailRequest;
import com.belviza.infinitemovies.model.VideoDetail;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;

public class ContentRequestTask extends BaseLoader<VideoDetail> {
    private RequestCallback<VideoDetail> listener;

    private String requestKey;
    private String requestValue;
    private String requestType;

    public ContentRequestTask(Context context) {
        super(context);
    }

    /**
     * Builds a fresh DetailRequest on each call and reads the three request fields at that moment.
     */
    @Override
    public ApiResult<VideoDetail> createRequest() {
        return MoviesHttpApi.loadSingleDetailRequest(new DetailRequest(),requestKey,requestValue, requestType);
    }
    @Override
    public void onSuccess(int code, VideoDetail content) {
        if (listener != null) {
            listener.onRequestSuccess(code, content);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    /**
     * The object id and type reach only the base class; the callback learns only that the request
     * failed.
     */
    @Override
    public void onRequestFailed(int mObjectId, String type) {
        super.onRequestFailed(mObjectId, type);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onDataNull(int mObjectId, String type) {
        super.onDataNull(mObjectId, type);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    public RequestCallback<VideoDetail> getListener() {
        return listener;
    }

    /**
     * With no listener set, results and failures are handled only by the base class.
     */
    public void setListener(RequestCallback<VideoDetail> listener) {
        this.listener = listener;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public String getRequestValue() {
        return requestValue;
    }

    public void setRequestValue(String requestValue) {
        this.requestValue = requestValue;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }
}
