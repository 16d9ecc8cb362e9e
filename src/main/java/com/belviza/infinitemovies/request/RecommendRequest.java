/*
 * Requests the home page header list as a HeaderListBean via MoviesHttpApi.loadIndexHeader with a
 * HomeTabParser; the call takes no parameters. BaseLoader invokes createCall and then one result
 * hook. Success data goes to the listener; failures become an argument-less failure after the base
 * handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.HeaderListBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.HomeTabParser;

/**
 * 请求首页头部列表的Controller
 */
public class RecommendRequest extends BaseLoader<HeaderListBean> {

    /**
     * Optional; when it is unset, the loaded header list is discarded.
     */
    private RequestCallback<HeaderListBean> listener;

    public RecommendRequest(Context context) {
        super(context);
    }

    @Override
    public ApiResult<HeaderListBean> createCall() {
        return MoviesHttpApi.loadIndexHeader(new HomeTabParser());
    }

    @Override
    public void onSuccess(int reqCode, HeaderListBean data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    public RequestCallback<HeaderListBean> getListener() {
        return listener;
    }

    /**
     * The base handler runs first, then the listener; codes and messages are not passed on.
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

    public void setListener(RequestCallback<HeaderListBean> listener) {
        this.listener = listener;
    }


}
