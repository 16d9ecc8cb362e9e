/*
 * Queries content by genre, region and year through MoviesHttpApi.loadCustomRequest and parses the
 * reply into an ApiContent with SniffApiRequest. createCall reads the three filter fields when the
 * loader fires, so set them beforehand; any left unset are passed as null. The listener is told
 * before the request starts, on success, and on every failure.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.ApiContent;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.SniffApiRequest;

/**
 * 通过genre,region,year请求api
 */
public class ParamRequest extends BaseLoader<ApiContent> {

    private String region;
    private String genre;
    private String year;
    private RequestCallback<ApiContent> listener;


    public ParamRequest(Context context) {
        super(context);
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * onPreRequest fires before BaseLoader decides whether to proceed. The listener may therefore
     * get the pre-request signal even when super.canRequest returns false and no request follows.
     */
    @Override
    public boolean canRequest() {
        if (listener != null) {
            listener.onPreRequest();
        }
        return super.canRequest();
    }

    @Override
    public ApiResult<ApiContent> createCall() {
        // The argument order is genre, region, year, which differs from the order the fields are
        // declared in.
        return MoviesHttpApi.loadCustomRequest(new SniffApiRequest(), genre, region, year);
    }

    @Override
    public void onSuccess(int reqCode, ApiContent data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    /**
     * The failure code and message reach only the base handler; the listener gets none.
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

    public RequestCallback<ApiContent> getListener() {
        return listener;
    }

    public void setListener(RequestCallback<ApiContent> listener) {
        this.listener = listener;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

}
