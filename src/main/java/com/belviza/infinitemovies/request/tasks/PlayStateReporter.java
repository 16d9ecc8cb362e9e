/*
 * Sends a TrackInfo as a play-status report through MoviesHttpApi.reportPlayStatus, copying its
 * fields into a Bundle of string values. report only calls start. The outcome is ignored: the
 * failure hooks only defer to BaseLoader and onSuccess does nothing.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;
import android.os.Bundle;

import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.model.TrackInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RequestParams;
import com.ixvolin.http.bean.ApiResult;

public class PlayStateReporter extends BaseLoader<Response> {
    /**
     * TrackInfo to report; when it is null, createRequest sends nothing and returns null.
     */
    private TrackInfo status;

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

    public PlayStateReporter(Context context, TrackInfo status) {
        super(context);
        this.status = status;
    }

    public void report() {
        start();
    }

    @Override
    public ApiResult<Response> createRequest() {
        if (status == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Keys are sent as written, each paired with the TrackInfo getter on the same line, so
        // renaming either side changes what the report carries.
        bundle.putString("state", status.getSourceId());
        bundle.putString("action", status.getSourceName());
        bundle.putString("subsrc", status.getChannelId());
        bundle.putString("vid", status.getChannelName());
        bundle.putString("aid", status.getCategoryId());
        bundle.putString("porder", status.getTitle());
        bundle.putString("httpcode", status.getReferrer());
        bundle.putString("responsedata", status.getPageUrl());
        bundle.putString("cloucId", status.getExtra());
        // wait1 is end time minus start time, or "" when either is 0; e.g. start 1000 and end 3500
        // give "2500".
        if (status.getStartTime() == 0 || status.getEndTime() == 0) {
            bundle.putString("wait1", "");
        } else {
            bundle.putString("wait1", (status.getEndTime() - status.getStartTime()) + "");
        }

        // wait2 is position minus duration, or "" when either is 0; e.g. duration 600 and position
        // 450 give "-150".
        if (status.getDuration() == 0 || status.getPosition() == 0) {
            bundle.putString("wait2", "");
        } else {
            bundle.putString("wait2", (status.getPosition() - status.getDuration()) + "");
        }
        return MoviesHttpApi.reportPlayStatus(new RequestParams(), bundle);
    }
}
