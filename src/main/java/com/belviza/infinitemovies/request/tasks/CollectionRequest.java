/*
 * Fetches one page of a collection list, parsed by CollectionParser, and forwards the result to a
 * DataCallback tagged with COLLECTION_LIST_PATH. Network loss and request failures go to
 * onRequestError and an empty body goes to onDataError. Any non-null CollectionResponse goes to
 * onSuccess without a check of its response code. The callback must be set before the request
 * completes, because no hook checks it for null.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.CollectionResponse;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.CollectionParser;
import com.ixvolin.http.bean.ApiResult;

public class CollectionRequest extends BaseLoader<CollectionResponse> {
    /**
     * Page position and size are passed straight to loadCollectionList with no range check here.
     */
    private int pageIndex = 0;
    private int pageSize = 0;
    private Context requestContext;
    private DataCallback<CollectionResponse> callback;

    public CollectionRequest(Context context, int pageIndex, int pageSize) {
        super(context);
        this.requestContext = context;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        callback.onRequestError(MoviesHttpApi.COLLECTION_LIST_PATH);
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        callback.onRequestError(MoviesHttpApi.COLLECTION_LIST_PATH);
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        callback.onDataError(MoviesHttpApi.COLLECTION_LIST_PATH);
    }

    @Override
    public void onSuccess(int status, CollectionResponse t) {
        // No code field is compared here; a null result is dropped without telling the callback.
        if (t != null) {
            callback.onSuccess(status, t, MoviesHttpApi.COLLECTION_LIST_PATH);
        }
    }


    public void setCallback(DataCallback<CollectionResponse> callback) {
        this.callback = callback;
    }


    @Override
    public ApiResult<CollectionResponse> createRequest() {
        return MoviesHttpApi.loadCollectionList(new CollectionParser(), pageIndex, pageSize);
    }
}
