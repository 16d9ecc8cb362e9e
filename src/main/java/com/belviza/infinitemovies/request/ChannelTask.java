/*
 * Fetches a ChannelResult through MoviesHttpApi.requestStateOk with a StateParser and passes
 * outcomes to an optional RequestCallback. onStart signals onPreRequest and success hands the
 * response on. Network loss or request failure calls the listener's onRequestFailed after
 * BaseLoader's handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.belviza.infinitemovies.model.ChannelResult;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.StateParser;
import com.ixvolin.http.bean.ApiResult;

public class ChannelTask extends BaseLoader<ChannelResult> {
    private RequestCallback<ChannelResult> listener;

    public ChannelTask(Context context) {
        super(context);
    }

    @Override
    public ApiResult<ChannelResult> createRequest() {
        return MoviesHttpApi.requestStateOk(new StateParser());
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestFailed(int httpCode, String msg) {
        super.onRequestFailed(httpCode, msg);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestSuccess(int id, ChannelResult response) {
        if (listener != null) {
            listener.onRequestSuccess(id, response);
        }
    }

    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onPreRequest();
        }
    }


    public RequestCallback<ChannelResult> getListener() {
        return listener;
    }

    public void setListener(RequestCallback<ChannelResult> listener) {
        this.listener = listener;
    }
}
