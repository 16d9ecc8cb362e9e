/*
 * Fetches related album items as a RecommendItemList through MoviesHttpApi.loadDetailRelation with
 * an AlbumListParser, filtered by type, year and area. setParams fills the three filters and must
 * run before the loader fires, since createCall reads them then; unset filters are null. Outcomes
 * reach the listener after any base handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.RecommendItemList;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.AlbumListParser;

/***
 * 带三个参数的请求
 */
public class TripleParamRequest extends BaseLoader<RecommendItemList> {

    private String type;
    private String year;
    private String area;
    private RequestCallback<RecommendItemList> listener;

    public TripleParamRequest(Context context) {
        super(context);
    }

    public RequestCallback<RecommendItemList> getListener() {
        return listener;
    }

    public void setListener(RequestCallback<RecommendItemList> listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<RecommendItemList> createCall() {
        // The API takes type, year, area, while setParams takes type, area, year. setParams("t",
        // "a", "y") therefore leads to the call receiving ("t", "y", "a").
        return MoviesHttpApi.loadDetailRelation(new AlbumListParser(), type, year,
                area);
    }

    public void setParams(String type, String area, String year) {
        this.type = type;
        this.area = area;
        this.year = year;
    }

    @Override
    public void onSuccess(int reqCode, RecommendItemList data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    /**
     * Every failure becomes an argument-less onRequestFailed, sent after the base handler has run.
     */
    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        super.onRequestError(errorCode, errorString);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        super.onDataNull(errorCode, errorString);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }


}
