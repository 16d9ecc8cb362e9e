/*
 * Fetches a SubscriptionList for a video, channel and episode through
 * MoviesHttpApi.loadSubscriptionList and hands it to an optional RequestCallback. The loadMore
 * flag given at construction is set on the response before delivery. Network loss, request failure
 * and an empty answer each call the listener's onRequestFailed after BaseLoader's handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.belviza.infinitemovies.model.SubscriptionList;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.SubscriptionParser;
import com.belviza.infinitemovies.utils.LogUtil;
import com.ixvolin.http.bean.ApiResult;

public class SubscriptionLoader extends BaseLoader<SubscriptionList> {
    private RequestCallback<SubscriptionList> listener;
    private String cid;
    private String vid;
    private String episode;
    private boolean loadMore;

    public SubscriptionLoader(Context context, String vid, String cid, String episode, boolean loadMore) {
        super(context);
        this.vid = vid;
        this.cid = cid;
        this.episode = episode;
        this.loadMore = loadMore;
    }


    public void setListener(RequestCallback<SubscriptionList> listener) {
        this.listener = listener;
    }


    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }


    public void onRequestFailed(int httpCode, String msg) {
        super.onRequestFailed(httpCode, msg);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    public void onDataNull(int httpCode, String msg) {
        super.onDataNull(httpCode, msg);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public ApiResult<SubscriptionList> createRequest() {
        // Runs on the pool thread and sends vid, cid and episode in that order.
        ApiResult<SubscriptionList> apiResult = MoviesHttpApi.loadSubscriptionList(new SubscriptionParser(), vid, cid, episode);
        LogUtil.logError("", "Enter PlayActivitySelfOwn Video Task");
        if (apiResult.getDataType() == 259) {
            SubscriptionList subscriptionList = apiResult.getDataEntity();
            LogUtil.logError("", "Enter PlayActivitySelfOwn Video Task INT");
        }
        return apiResult;
    }

    @Override
    public void onRequestSuccess(int id, SubscriptionList response) {
        if (listener != null) {
            // loadMore is set on the response only when a listener will receive it.
            response.setLoadMore(loadMore);
            listener.onRequestSuccess(id, response);
        }
    }
}
