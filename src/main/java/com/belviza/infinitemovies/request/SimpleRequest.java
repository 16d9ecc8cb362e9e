/*
 * Posts a request with no parameters and parses the reply into a SpreadInfo with a PopWinParser.
 * BaseLoader calls createCall and then one result hook. Each hook passes the outcome to the
 * optional listener after any base handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.PopWinParser;

/**
 * 通用地获取无参数值请求api的Controller
 */
public class SimpleRequest extends BaseLoader<SpreadInfo> {
    private RequestCallback<SpreadInfo> listener;

    public SimpleRequest(Context context) {
        super(context);
    }

    public void reset() {

    }

    @Override
    public ApiResult<SpreadInfo> createCall() {
        // A new parser is created for every call, so no parse state carries over between requests.
        return MoviesHttpApi.postGeneralActivity(new PopWinParser());
    }

    @Override
    public void onSuccess(int reqCode, SpreadInfo data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    public RequestCallback<SpreadInfo> getListener() {
        return listener;
    }

    /**
     * Every failure kind collapses into one argument-less onRequestFailed, called after the base
     * handler.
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

    public void setListener(RequestCallback<SpreadInfo> listener) {
        this.listener = listener;
    }

}
