/*
 * Calls MoviesHttpApi.reportPlaySession with the album id given at construction and parses the
 * reply with a fresh RequestParams. The failure hooks only defer to BaseLoader and onSuccess does
 * nothing, so the result reaches no caller.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RequestParams;
import com.ixvolin.http.bean.ApiResult;

public class AlbumDetailRequest extends BaseLoader<Response> {
    private String albumId;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
    }

    @Override
    public void onSuccess(int status, Response response) {

    }

    public AlbumDetailRequest(Context context, String id) {
        super(context);
        this.albumId = id;
    }

    @Override
    public ApiResult<Response> createRequest() {
        // albumId is passed on as given; a null id is not checked here.
        return MoviesHttpApi.reportPlaySession(new RequestParams(), albumId);
    }
}
