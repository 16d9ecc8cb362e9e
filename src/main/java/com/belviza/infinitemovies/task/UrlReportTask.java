/*
 * Loader whose single request calls a tracking URL through MoviesHttpApi.loadRawUrl.
 */
package com.belviza.infinitemovies.task;

import android.content.Context;

import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;
import com.ixvolin.http.bean.Response;

/**
 * Calls one report address (an ad's download or install tracking url); the answer is not read.
 */
public class UrlReportTask extends BaseLoader<Response> {

    private final String url;

    public UrlReportTask(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public ApiResult<Response> createCall() {
        // null is passed as the parser argument, in keeping with the answer not being read; url is
        // the one given to the constructor.
        return MoviesHttpApi.loadRawUrl(null, url);
    }
}
