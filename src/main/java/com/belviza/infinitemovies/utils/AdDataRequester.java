/*
 * Fetches ad data for a page id by starting a BaseLoader subclass whose call goes through
 * MoviesHttpApi.loadAd. Success hands the data and its request tag to the caller's callback. No
 * network, request errors and empty data each run the base handling, write a log line and then
 * report a bare failure that carries no message. A null callback is allowed; results are then only
 * logged.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.AdDataRequest;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.request.RequestCallback;

public class AdDataRequester {
    private String logTag = "RequestAdDataHelper";
    private Context context;

    public AdDataRequester(Context context) {
        this.context = context;
    }

    /**
     * Each call builds and starts a new task, so every request carries its own page id and
     * callback while sharing the context.
     */
    public void requestAdData(String pageId, final RequestCallback<AdDataBean> callback) {
        new AdDataRequestTask(context, pageId, callback).start();
    }

    /**
     * Delegates unchanged, so both entry points behave the same.
     */
    public void requestAd(String pageId, RequestCallback<AdDataBean> callback) {
        requestAdData(pageId, callback);
    }


    private class AdDataRequestTask extends BaseLoader<AdDataBean> {
        private RequestCallback<AdDataBean> callback;
        private String pageId;

        public AdDataRequestTask(Context context, String pageId, RequestCallback<AdDataBean> callback) {
            super(context);
            this.callback = callback;
            this.pageId = pageId;
        }

        @Override
        public ApiResult<AdDataBean> createCall() {
            // The page id goes in twice: inside the AdDataRequest body and as a separate argument.
            return MoviesHttpApi.loadAd(new AdDataRequest(pageId),pageId);
        }

        @Override
        public void onSuccess(int requestTag, AdDataBean data) {
            if (callback != null) {
                callback.onRequestSuccess(requestTag, data);
            }
        }

        @Override
        public void onNetworkUnavailable() {
            super.onNetworkUnavailable();
            LogUtil.logError(logTag, "没有网络");
            if (callback != null) {
                callback.onRequestFailed();
            }
        }

        /**
         * errMsg reaches only the log; onRequestFailed gets no detail, so callers cannot tell this
         * case from no network or empty data.
         */
        @Override
        public void onRequestError(final int requestTag, final String errMsg) {
            super.onRequestError(requestTag, errMsg);
            LogUtil.logError(logTag, "网络异常和数据错误!!! and errMsg is " + errMsg);
            if (callback != null) {
                callback.onRequestFailed();
            }
        }

        @Override
        public void onDataNull(final int requestTag, final String errMsg) {
            super.onDataNull(requestTag, errMsg);
            LogUtil.logError(logTag, "数据为空!!! and errMsg is " + errMsg);
            if (callback != null) {
                callback.onRequestFailed();
            }
        }
    }
}
