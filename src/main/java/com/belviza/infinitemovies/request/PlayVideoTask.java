/*
 * Loads a subscription album for a given video, source and episode through the base loader, and
 * reports the outcome to an optional callback. The ids and a load-more flag are fixed at
 * construction. On success the flag is copied onto the returned album before it is handed on.
 * Every failure path runs the base handling before calling the callback's no-argument failure
 * method.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.parser.PlayRequest;
import com.belviza.infinitemovies.model.SubscriptionAlbum;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.LogUtil;

public class PlayVideoTask extends BaseLoader<SubscriptionAlbum> {

    private String videoId;
    private String sourceId;
    private String episodeId;
    private boolean loadMore;
    private RequestCallback<SubscriptionAlbum> listener;


    public PlayVideoTask(Context context, String videoId, String sourceId, String episodeId, boolean loadMore) {
        super(context);
        this.videoId = videoId;
        this.sourceId = sourceId;
        this.episodeId = episodeId;
        this.loadMore = loadMore;
    }

    public void setListener(RequestCallback<SubscriptionAlbum> listener) {
        this.listener = listener;
    }


    /**
     * The failure overrides defer to the base, then tell the listener of the failure.
     */
    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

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

    /**
     * Logs on entry, and logs again when the result code is 259; the result is returned unchanged
     * either way.
     */
    @Override
    public ApiResult<SubscriptionAlbum> createRequest() {
        ApiResult<SubscriptionAlbum> result = MoviesHttpApi.loadSubscriptionAlbum(new PlayRequest(), videoId, sourceId, episodeId);
        LogUtil.logError("", "Enter PlayActivitySelfOwn Video Task");
        if (result.getCode() == 259) {
            SubscriptionAlbum subscriptionAlbum = result.getData();
            LogUtil.logError("", "Enter PlayActivitySelfOwn Video Task INT");
        }
        return result;
    }

    /**
     * The load-more flag is written onto the album only when a listener exists, so with no
     * listener the content is left untouched.
     */
    @Override
    public void onSuccess(int code, SubscriptionAlbum content) {
        if (listener != null) {
            content.setLoadMore(loadMore);
            listener.onRequestSuccess(code, content);
        }
    }

}
