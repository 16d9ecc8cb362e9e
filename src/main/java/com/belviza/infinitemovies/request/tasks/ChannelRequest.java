/*
 * Asks MoviesHttpApi.removeCollection to remove the item identified by vid and aid, then reports
 * the outcome through a DataCallback. Each callback call is tagged with REMOVE_COLLECTION_PATH, so
 * a callback shared by several requests can tell which one answered. setCallback must be called
 * before the request finishes, because every hook uses the callback without a null check.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.RequestParams;
import com.ixvolin.http.bean.ApiResult;

public class ChannelRequest extends BaseLoader<Response> {
    private DataCallback<Response> callback;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        callback.onRequestError(MoviesHttpApi.REMOVE_COLLECTION_PATH);
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        callback.onRequestError(MoviesHttpApi.REMOVE_COLLECTION_PATH);
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        callback.onDataError(MoviesHttpApi.REMOVE_COLLECTION_PATH);
    }

    @Override
    public void onSuccess(int status, Response t) {
        // Only a response whose code is the string "200" is forwarded; any other code, or a null
        // response, produces no callback call at all.
        if (t != null && "200".equals(t.getCode())) {
            callback.onSuccess(status, t, MoviesHttpApi.REMOVE_COLLECTION_PATH);
        }
    }

    private Context requestContext;
    private String vid;
    private String aid;

    public ChannelRequest(Context context, String vid, String aid) {
        super(context);
        this.requestContext = context;
        this.vid = vid;
        this.aid = aid;
    }

    public void setCallback(DataCallback<Response> callback) {
        this.callback = callback;
    }

    @Override
    public ApiResult<Response> createRequest() {
        // RequestParams serves as the parser; vid and aid are passed in that order.
        return MoviesHttpApi.removeCollection(new RequestParams(),vid,aid);
    }
}
