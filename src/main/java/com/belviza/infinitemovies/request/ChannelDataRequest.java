/*
 * Loads the feed page of one channel as an UnlimitFeedPage via MoviesHttpApi.loadIndexPage with a
 * HomeFeedParser, keyed by the channel id given at construction. BaseLoader drives the request
 * through createCall and then one result hook. Each failure hook here first runs the base
 * behaviour and then tells the listener, if one is set.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;
import android.util.Log;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.UnlimitFeedPage;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.HomeFeedParser;

/**
 * 通过channelId请求api，获取频道值的Controller
 */
public class ChannelDataRequest extends BaseLoader<UnlimitFeedPage> {

    /**
     * The empty default is always overwritten by the constructor, so passing null leaves it null.
     */
    private String channelId = "";
    private RequestCallback<UnlimitFeedPage> listener;

    public ChannelDataRequest(Context context, String channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    public ApiResult<UnlimitFeedPage> createCall() {
        return MoviesHttpApi.loadIndexPage(new HomeFeedParser(), channelId);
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

    /**
     * Unlike the other failure hooks, this one also writes an info log. All three map to the same
     * argument-less onRequestFailed, so the listener cannot tell them apart.
     */
    @Override
    public void onDataNull(int errorCode, String errorString) {
        super.onDataNull(errorCode, errorString);
        Log.i("ggggggggggggggg", "dataNull");
        if (listener != null)
            listener.onRequestFailed();
    }

    public void setListener(RequestCallback<UnlimitFeedPage> listener) {
        this.listener = listener;
    }

}
