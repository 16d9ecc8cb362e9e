/*
 * Uploads a list of PlayRecordItem entries through MoviesHttpApi.batchCollection and reports back
 * through a DataCallback tagged with ADD_COLLECTION_PATH. Each hook makes one callback call.
 * Network loss or request failure goes to onRequestError, and an empty body or a reply whose code
 * is not "200" goes to onDataError. Only a "200" reply goes to onSuccess.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.PlayRecordItem;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.RequestParams;
import com.ixvolin.http.bean.ApiResult;

import java.util.List;

public class FavoriteSyncRequest extends BaseLoader<Response> {
    private Context requestContext;

    /**
     * Sent to batchCollection as given; null or empty lists are not filtered here.
     */
    private List<PlayRecordItem> records;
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
        // A null response or any code other than "200" is reported as a data error, so the
        // callback hears back on every path through this method.
        if (t != null && "200".equals(t.getCode())) {
            callback.onSuccess(status, t, MoviesHttpApi.ADD_COLLECTION_PATH);
        } else {
            callback.onDataError(MoviesHttpApi.ADD_COLLECTION_PATH);
        }
    }

    public FavoriteSyncRequest(Context context, List<PlayRecordItem> records) {
        super(context);
        this.requestContext = context;
        this.records = records;
    }

    /**
     * Must be called before start, since every hook uses callback without a null check.
     */
    public void setCallback(DataCallback<Response> callback) {
        this.callback = callback;
    }

    @Override
    public ApiResult<Response> createRequest() {
        return MoviesHttpApi.batchCollection(new RequestParams(), records);
    }
}
