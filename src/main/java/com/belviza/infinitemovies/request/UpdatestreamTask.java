/*
 * Sends a category id, keyword and page through MoviesHttpApi.updateStream with a RepairParser and
 * reports to an optional RequestCallback. Request failure notifies the listener before
 * BaseLoader's handling, while network loss and an empty answer notify it after.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.belviza.infinitemovies.model.UpdateStreamBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RepairParser;
import com.ixvolin.http.bean.ApiResult;

public class UpdatestreamTask extends BaseLoader<UpdateStreamBean> {

    private RequestCallback<UpdateStreamBean> listener;
    private String keyword;
    private String categoryId;
    /**
     * page defaults to 0 and keyword to null when their setters are not called.
     */
    private int page;

    public UpdatestreamTask(Context context,String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * setEid and setKeyword share the keyword field, and setType and setPage share page; whichever
     * runs last before start is what gets sent.
     */
    public void setEid(String eid) {
        this.keyword = eid;
    }

    public void setType(int type) {
        this.page = type;
    }

    public void setListener(RequestCallback<UpdateStreamBean> listener) {
        this.listener = listener;
    }

    @Override
    public ApiResult<UpdateStreamBean> createRequest() {
        return MoviesHttpApi.updateStream(new RepairParser(), categoryId, keyword, page);
    }

    @Override
    public void onRequestSuccess(int id, UpdateStreamBean response) {
        if (listener != null) {
            listener.onRequestSuccess(id, response);
        }
    }

    @Override
    public boolean canRequest() {
        return super.canRequest();
    }

    @Override
    public void onRequestFailed(int httpCode, String msg) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.onRequestFailed(httpCode, msg);
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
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
