/*
 * Fetches the channel list through MoviesHttpApi.loadChannels with a DataParser and hands the
 * Channel result to an optional RequestCallback. Every hook checks the listener for null, so the
 * request can run with none set. All three failure paths end in the same argument-less
 * onRequestFailed call, so the listener cannot tell them apart.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.model.Channel;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.DataParser;
import com.ixvolin.http.bean.ApiResult;

public class DataListRequest extends BaseLoader<Channel> {

    /**
     * Package-visible listener that setListener and setRequestCallback both assign.
     */
    RequestCallback<Channel> listener;

    public DataListRequest(Context context) {
        super(context);
    }

    @Override
    public ApiResult<Channel> createRequest() {
        return MoviesHttpApi.loadChannels(new DataParser());
    }

    @Override
    public void onSuccess(int status, Channel t) {
        // The Channel is passed on even when null; only the listener itself is checked.
        if (listener != null) {
            listener.onRequestSuccess(status, t);
        }
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    public void setListener(RequestCallback<Channel> listener) {
        this.listener = listener;
    }

    public void setRequestCallback(RequestCallback<Channel> listener) {
        setListener(listener);
    }
}
