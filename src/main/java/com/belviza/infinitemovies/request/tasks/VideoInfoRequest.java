/*
 * Calls MoviesHttpApi.addCollection with vid, aid and porder and reports through a DataCallback
 * tagged with ADD_COLLECTION_PATH. Each hook makes one callback call. Network loss or request
 * failure goes to onRequestError, and an empty body or a reply whose code is not "200" goes to
 * onDataError. A "200" reply goes to onSuccess. The callback must be set before start, because no
 * hook checks it for null.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.RequestParams;
import com.ixvolin.http.bean.ApiResult;

public class VideoInfoRequest extends BaseLoader<Response> {
    private DataCallback<Response> callback;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        callback.onRequestError(MoviesHttpApi.ADD_COLLECTION_PATH);
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        callback.onRequestError(MoviesHttpApi.ADD_COLLECTION_PATH);
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        callback.onDataError(MoviesHttpApi.ADD_COLLECTION_PATH);
    }

    @Override
    public void onSuccess(int status, Response t) {
        // A null reply or any code other than "200" is reported as a data error, so the caller
        // hears back on every path through this method.
        if (t != null && "200".equals(t.getCode())) {
            callback.onSuccess(status, t, MoviesHttpApi.ADD_COLLECTION_PATH);
        } else {
            callback.onDataError(MoviesHttpApi.ADD_COLLECTION_PATH);
        }
    }

    private Context requestContext;
    private String vid;
    private String aid;
    private String porder;

    public VideoInfoRequest(Context context, String vid, String aid, String porder) {
        super(context);
        this.requestContext = context;
        this.vid = vid;
        this.aid = aid;
        this.porder = porder;
    }

    public void setCallback(DataCallback<Response> callback) {
        this.callback = callback;
    }

    @Override
    public ApiResult<Response> createRequest() {
        // RequestParams serves as the parser; vid, aid and porder are sent as given, with no null
        // checks.
        return MoviesHttpApi.addCollection(new RequestParams(), vid,aid,porder);
    }
}
