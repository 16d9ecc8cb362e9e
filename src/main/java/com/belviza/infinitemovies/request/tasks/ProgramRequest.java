/*
 * Calls MoviesHttpApi.checkCollection for an album id and a channel id, parses the reply into a
 * ProgramInfo with RawDataParser, and reports through a DataCallback tagged with
 * CHECK_COLLECTION_PATH. Failures go to onRequestError, an empty body goes to onDataError, and
 * only a result whose code is "200" goes to onSuccess. The callback must be set before completion,
 * because no hook checks it for null.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.ProgramInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.RawDataParser;
import com.ixvolin.http.bean.ApiResult;

public class ProgramRequest extends BaseLoader<ProgramInfo> {
    private DataCallback<ProgramInfo> callback;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        callback.onRequestError(MoviesHttpApi.CHECK_COLLECTION_PATH);
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        callback.onRequestError(MoviesHttpApi.CHECK_COLLECTION_PATH);
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        callback.onDataError(MoviesHttpApi.CHECK_COLLECTION_PATH);
    }

    @Override
    public void onSuccess(int status, ProgramInfo t) {
        // A null result or a code other than "200" is dropped without any callback call.
        if (t != null && "200".equals(t.getCode())) {
            callback.onSuccess(status, t, MoviesHttpApi.CHECK_COLLECTION_PATH);
        }
    }

    private Context requestContext;
    private String albumId;
    private String channelId;

    public ProgramRequest(Context context, String albumId, String channelId) {
        super(context);
        this.requestContext = context;
        this.albumId = albumId;
        this.channelId = channelId;
    }

    public void setCallback(DataCallback<ProgramInfo> callback) {
        this.callback = callback;
    }

    @Override
    public ApiResult<ProgramInfo> createRequest() {
        // albumId and channelId are passed in that order, with a fresh parser for each request.
        return MoviesHttpApi.checkCollection(new RawDataParser(),albumId, channelId);
    }
}
