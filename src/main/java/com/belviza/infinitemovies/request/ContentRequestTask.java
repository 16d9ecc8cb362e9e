package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.network.request.DetailRequest;
import com.belviza.infinitemovies.model.VideoDetail;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;

/**
 * Loads one VideoDetail using the key, value and type set before the load starts; every failure
 * path reports to the same listener.
 */
public class ContentRequestTask extends BaseLoader<VideoDetail> {
    private RequestCallback<VideoDetail> listener;

    private String requestKey;
    private String requestValue;
    private String requestType;

    public ContentRequestTask(Context context) {
        super(context);
    }

    @Override
    public ApiResult<VideoDetail> createRequest() {
        // The three request fields are read here as they stand, so setters must be called before
        // the request is created; unset fields pass null.
        ApiResult<VideoDetail> result = MoviesHttpApi.loadSingleDetailRequest(new DetailRequest(),requestKey,requestValue, requestType);
        return result;
    }
    @Override
    public void onContentLoaded(int code, VideoDetail content) {
        // With no listener the loaded content is silently dropped.
        if (listener != null) {
            listener.onRequestSuccess(code, content);
        }
    }

    @Override
    public void onFailed() {
        super.onFailed();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onConnectError(int mObjectId, String type) {
        // The base handling runs first, then the listener hears a failure without the id or type.
        super.onConnectError(mObjectId, type);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onDataError(int mObjectId, String type) {
        super.onDataError(mObjectId, type);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    public RequestCallback<VideoDetail> getListener() {
        return listener;
    }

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
