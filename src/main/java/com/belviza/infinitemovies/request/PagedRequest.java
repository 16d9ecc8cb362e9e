/*
 * Searches outside-site streams by category and keyword and returns an OutSiteStreamInfo from
 * MoviesHttpApi.loadStream. The page number is not sent to the API call. Instead it goes to the
 * StreamInfoParser, which is built anew on each createCall. Set keyword, category, page and
 * listener before the loader runs.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.ixvolin.http.bean.ApiResult;
import com.belviza.infinitemovies.model.OutSiteStreamInfo;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.StreamInfoParser;

public class PagedRequest extends BaseLoader<OutSiteStreamInfo> {

    /**
     * Defaults to empty, while category stays null until setCategory is called.
     */
    private String keyword = "";
    private RequestCallback<OutSiteStreamInfo> listener;
    /**
     * Defaults to 0 if setPage is never called.
     */
    private int page;
    private String category;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public PagedRequest(Context context) {
        super(context);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setListener(RequestCallback<OutSiteStreamInfo> listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public ApiResult<OutSiteStreamInfo> createCall() {

        // Each call builds a new parser from the current page, so changing the page between
        // requests changes how the next response is parsed.
        return MoviesHttpApi.loadStream(new StreamInfoParser(page), category, keyword);
    }

    @Override
    public void onSuccess(int reqCode, OutSiteStreamInfo data) {
        if (listener != null) {
            listener.onRequestSuccess(reqCode, data);
        }
    }

    /**
     * All three failure hooks run the base handling first and then report an argument-less
     * failure.
     */
    @Override
    public void onRequestError(int errorCode, String errorString) {
        super.onRequestError(errorCode, errorString);
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onDataNull(int errorCode, String errorString) {
        super.onDataNull(errorCode, errorString);
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (listener != null)
            listener.onRequestFailed();
    }

}
