/*
 * Fetches general push content as a ContentInfo through MoviesHttpApi.loadGeneralPush with a
 * ContentParser. The call takes no parameters, so every request is the same. BaseLoader runs
 * createCall and then one result hook: success data goes to the listener, and failures become a
 * plain onRequestFailed after the base handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.ContentInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.ContentParser;

/**
 * 信息推送：获取推送数据
 */
public class ContentRequest extends BaseLoader<ContentInfo> {

    /**
     * Optional; with no listener the response is fetched but goes nowhere.
     */
    private RequestCallback<ContentInfo> listener;


    public ContentRequest(Context context) {
        super(context);
    }

    @Override
    public ApiResult<ContentInfo> createCall() {
        return MoviesHttpApi.loadGeneralPush(new ContentParser());
    }

    @Override
    public void onSuccess(int reqCode, ContentInfo data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    /**
     * Failure codes and messages are dropped; the listener only learns that the request failed.
     */
    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        super.onRequestError(errorCode, errorString);
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        super.onDataNull(errorCode, errorString);
        if (listener != null)
            listener.onRequestFailed();
    }

    public RequestCallback<ContentInfo> getListener() {
        return listener;
    }


    public void setListener(RequestCallback<ContentInfo> listener) {
        this.listener = listener;
    }
}
