/*
 * Loads a channel's content list as an UnlimitFeedPage through MoviesHttpApi.loadFeedMore with a
 * MoreFeedParser, using the channel id fixed at construction. The base class calls createCall and
 * then a result hook. Each failure hook defers to BaseLoader before notifying the listener.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.UnlimitFeedPage;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.MoreFeedParser;

/**
 * 通过channelId请求api，获取该频道下内容列表的Controller
 */
public class ChannelListRequest extends BaseLoader<UnlimitFeedPage> {

    private String channelId = "";
    private RequestCallback<UnlimitFeedPage> listener;

    /**
     * The id has no setter, so loading a different channel needs a new instance.
     */
    public ChannelListRequest(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    public ApiResult<UnlimitFeedPage> createCall() {
        return MoviesHttpApi.loadFeedMore(new MoreFeedParser(), channelId);
    }

    @Override
    public void onSuccess(int reqCode, UnlimitFeedPage data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    public RequestCallback<UnlimitFeedPage> getListener() {
        return listener;
    }

    /**
     * Network, request and data-null failures all reach the listener as the same argument-less
     * onRequestFailed. Error codes and messages are not forwarded.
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

    public void setListener(RequestCallback<UnlimitFeedPage> listener) {
        this.listener = listener;
    }



}
