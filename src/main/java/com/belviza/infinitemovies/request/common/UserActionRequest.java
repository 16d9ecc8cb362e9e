/*
 * Sends a CloudErrorReport to the server as a client report and ignores the outcome. createRequest
 * posts the report only when one was given and returns null in every case, so it hands no
 * ApiResult back to BaseLoader. The failure hooks only defer to BaseLoader, and onSuccess does
 * nothing.
 */
package com.belviza.infinitemovies.request.common;

import android.content.Context;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.CloudErrorReport;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RequestParams;
import com.ixvolin.http.bean.ApiResult;

public class UserActionRequest extends BaseLoader<Response> {
    private CloudErrorReport info;
    private Context requestContext;

    public UserActionRequest(Context context, CloudErrorReport info) {
        super(context);
        this.requestContext = context;
        this.info = info;
    }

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

    @Override
    public ApiResult<Response> createRequest() {
        if (info != null) {
            // A fresh RequestParams is passed with each post, and the call's own return value is
            // not kept.
            MoviesHttpApi.postClientReport(new RequestParams(), info);
        }
        return null;
    }
}
