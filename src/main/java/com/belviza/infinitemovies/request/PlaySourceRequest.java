/*
 * Loads one page of play sources for a video as a VideoDetail2 from
 * MoviesHttpApi.loadWebsitePaging and a WebsitePagingParser. setParams must supply the
 * VideoDetail2 before the request runs: createCall dereferences it to pick the source site, and
 * the parser receives the same object. Page and page size default to 1. The listener hears of the
 * pre-request check, success and every failure.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.PlaySourceList;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.WebsitePagingParser;

public class PlaySourceRequest extends BaseLoader<VideoDetail2> {

    private String keyword = "";
    private String subSource = "";
    private int page = 1;
    private int pageSize = 1;
    /**
     * Has no default, and neither constructor sets it; without setParams, createCall throws a
     * NullPointerException.
     */
    private VideoDetail2 playSource;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSubSource() {
        return subSource;
    }

    public void setSubSource(String subSource) {
        this.subSource = subSource;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private RequestCallback<VideoDetail2> listener;

    public PlaySourceRequest(Context context) {
        super(context);
    }
    public PlaySourceRequest(Context context,String keyword, String subSource) {
        super(context);
        this.subSource = subSource;
        this.keyword = keyword;
    }

    @Override
    public ApiResult<VideoDetail2> createCall() {

        // The site starts as the video's subsrc and is replaced by the first entry's site when the
        // source list exists and is non-empty. For subsrc "a" with entries for sites "b" and "c",
        // the result is "b". A null or empty list keeps "a".
        PlaySourceList playSrcList = playSource.getSrcList();
        String site = playSource.getSubsrc();
        if (playSrcList != null) {
            if (playSrcList.getPlaySrcList() != null && !playSrcList.getPlaySrcList().isEmpty()) {
                    site = playSrcList.getPlaySrcList().get(0).getSite();
            }
        }
        // The chosen site goes both to the parser and as the API's site argument, followed by
        // subSource, page and pageSize.
        return MoviesHttpApi
                .loadWebsitePaging(new WebsitePagingParser(site, playSource), site, subSource, page,
                        pageSize);
    }

    @Override
    public void onSuccess(int reqCode, VideoDetail2 data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    /**
     * onPreRequest is sent before the base check, so it fires even when BaseLoader refuses to
     * start.
     */
    @Override
    public boolean canRequest() {
        if (listener != null) {
            listener.onPreRequest();
        }
        return super.canRequest();
    }

    /**
     * In these failure hooks the listener is notified first and the base handling runs after it.
     */
    @Override
    public void onNetworkUnavailable() {
        if (listener != null)
            listener.onRequestFailed();
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestError(int errorCode, String errorString) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.onRequestError(errorCode, errorString);
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.onDataNull(errorCode, errorString);
    }

    public RequestCallback<VideoDetail2> getListener() {
        return listener;
    }


    public void setListener(RequestCallback<VideoDetail2> listener) {
        this.listener = listener;
    }

    /**
     * Also overwrites keyword and subSource, including values given to the constructor or setters.
     */
    public void setParams(String keyword, String subSource, VideoDetail2 playSource) {
        this.keyword = keyword;
        this.subSource = subSource;
        this.playSource = playSource;
    }
}
