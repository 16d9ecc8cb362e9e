/*
 * Fetches channel tab data as a TabInfoList by sending a Bundle of parameters through
 * MoviesHttpApi.loadLiveChannelAction with a ChannelInfoParser. The outcome is passed to a
 * RequestCallback. Set the listener and params before the request runs, because createCall reads
 * params only when it is invoked.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.os.Bundle;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.TabInfoList;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.ChannelInfoParser;

/**
 * Bundle请求, 频道标签信息
 */
public class BundleRequest extends BaseLoader<TabInfoList> {

    /**
     * Optional; while it is null, results and failures are dropped.
     */
    private RequestCallback<TabInfoList> listener;
    /**
     * Starts as an empty Bundle so createCall works without setParams. setParams stores the
     * caller's Bundle reference in place of this one.
     */
    private Bundle params = new Bundle();

    public BundleRequest(Context context) {
        super(context);
    }

    @Override
    public ApiResult<TabInfoList> createCall() {
        return MoviesHttpApi.loadLiveChannelAction(new ChannelInfoParser(), params);
    }

    @Override
    public void onSuccess(int reCode, TabInfoList data) {
        if (listener != null) {
            listener.onRequestSuccess(reCode, data);
        }
    }

    /**
     * These failure hooks do not call the BaseLoader versions. They only notify the listener,
     * which gets no code or message.
     */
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

    public void setListener(RequestCallback<TabInfoList> listener) {
        this.listener = listener;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }
}
