/*
 * Uploads stream ids with area, year, sort and tags through MoviesHttpApi.uploadLocalStream, reads
 * the reply with StatusParser2 and forwards the outcome to an optional RequestCallback. Success
 * goes straight to the listener. Network loss, request failure and an empty answer call the
 * listener's onRequestFailed after BaseLoader's handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.belviza.infinitemovies.model.UpLoadLocalStreamResult;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.StatusParser2;
import com.ixvolin.http.bean.ApiResult;

import java.util.List;

public class UpLoadLocalStreamTask extends BaseLoader<UpLoadLocalStreamResult> {

    private RequestCallback<UpLoadLocalStreamResult> listener;

    /**
     * tags is the only request value the constructor does not set. It stays null unless setTags or
     * setStreamList runs before start, and both write this field.
     */
    private List<String> tags;
    private List<String> ids;
    private String area;
    private String year;
    private String sort;

    public UpLoadLocalStreamTask(Context context, List<String> ids, String area, String year, String sort) {
        super(context);
        this.ids = ids;
        this.area = area;
        this.year = year;
        this.sort = sort;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setStreamList(List<String> streamList) {
        this.tags = streamList;
    }

    public void setListener(RequestCallback<UpLoadLocalStreamResult> listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<UpLoadLocalStreamResult> createRequest() {
        return MoviesHttpApi.uploadLocalStream(new StatusParser2(), ids, area, tags, year, sort);
    }

    @Override
    public void onRequestSuccess(int id, UpLoadLocalStreamResult response) {
        if (listener != null) {
            listener.onRequestSuccess(id, response);
        }
    }

    @Override
    public boolean canRequest() {
        return super.canRequest();
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onRequestFailed(int httpCode, String msg) {
        super.onRequestFailed(httpCode, msg);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }

    @Override
    public void onDataNull(int httpCode, String msg) {
        super.onDataNull(httpCode, msg);
        if (listener != null) {
            listener.onRequestFailed();
        }
    }
}
