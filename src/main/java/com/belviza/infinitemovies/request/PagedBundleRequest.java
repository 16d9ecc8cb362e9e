/*
 * Loads a page of live channel data as LiveInfo through MoviesHttpApi.loadLiveChannelAction with a
 * ChannelParser, using a Bundle of query fields. setPageIndex, setPageSize and setChannel write
 * string entries into the current params Bundle. Call them after any setParams call, because
 * setParams replaces the whole Bundle. Failures skip the BaseLoader handlers and go straight to
 * the listener.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.os.Bundle;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.LiveInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.ChannelParser;

/**
 * Bundle请求，带分页参数
 */
public class PagedBundleRequest extends BaseLoader<LiveInfo> {

    private RequestCallback<LiveInfo> listener;
    private Bundle params = new Bundle();

    public PagedBundleRequest(Context context) {
        super(context);
    }

    @Override
    public ApiResult<LiveInfo> createCall() {
        return MoviesHttpApi.loadLiveChannelAction(new ChannelParser(), params);
    }

    @Override
    public void onSuccess(int reCode, LiveInfo data) {
        if (listener != null) {
            listener.onRequestSuccess(reCode, data);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        if (listener != null)
            listener.onRequestFailed();
    }

    public void setListener(RequestCallback<LiveInfo> listener) {
        this.listener = listener;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    /**
     * Stored as a string under "pageindex"; page 3 becomes "3". A later call overwrites the
     * previous value, so one instance can step through pages.
     */
    public void setPageIndex(int pageIndex) {
        this.params.putString("pageindex", String.valueOf(pageIndex));
    }

    public void setPageSize(int pageSize) {
        // Stored as a string under "pagesize" in the same Bundle, so it is sent with every later
        // request until changed.
        this.params.putString("pagesize", String.valueOf(pageSize));
    }

    public void setChannel(String channel) {
        this.params.putString("channel", channel);
    }


}
