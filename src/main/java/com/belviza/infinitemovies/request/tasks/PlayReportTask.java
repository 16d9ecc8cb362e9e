/*
 * Loader that posts the play statistics string through MoviesHttpApi.reportPlaySession, binding
 * the answer with RequestParams.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RequestParams;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;

/**
 * Sends the play session report (the play statistics as JSON). Nothing happens on success.
 */
public class PlayReportTask extends BaseLoader<Response> {
    /**
     * The report text exactly as the constructor received it.
     */
    private String report;

    public PlayReportTask(Context context, String report) {
        super(context);
        this.report = report;
    }

    /**
     * The parsed status and Response are dropped here, so the caller learns nothing of the
     * outcome.
     */
    @Override
    public void onSuccess(int status, Response response) {

    }

    @Override
    public ApiResult<Response> createRequest() {
        return MoviesHttpApi.reportPlaySession(new RequestParams(), report);
    }
}
