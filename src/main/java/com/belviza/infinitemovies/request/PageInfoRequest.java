/*
 * Loads one page of episodes through MoviesHttpApi.loadWebsitePaging, using an EpisodeListParser
 * built from the current items, title and category. Callers fill the fields through setters before
 * start. canRequest, which start runs on the caller's thread, tells the listener onPreRequest, and
 * success is handed on with its id. Network loss, request failure and an empty answer each call
 * the listener's onRequestFailed before BaseLoader's handling.
 */
package com.belviza.infinitemovies.request;

import android.content.Context;

import com.belviza.infinitemovies.model.Episode;
import com.belviza.infinitemovies.model.EpisodeListBean;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.EpisodeListParser;
import com.ixvolin.http.bean.ApiResult;

import java.util.ArrayList;

public class PageInfoRequest extends BaseLoader<EpisodeListBean> {

    private RequestCallback<EpisodeListBean> listener;
    private String title = "";
    private String keyword = "";
    /**
     * The defaults ask for page 1 with page size 100; title, keyword and category start empty, and
     * items starts null.
     */
    private int page = 1;
    private int pageSize = 100;
    private ArrayList<Episode> items;
    private int totalCount = 0;
    private String category = "";

    public PageInfoRequest(Context context) {
        super(context);
    }

    @Override
    public ApiResult<EpisodeListBean> createRequest() {
        // Fields are read here, on the pool thread, when the request is built.
        return MoviesHttpApi.loadWebsitePaging(new EpisodeListParser(items, title, category), title, keyword, page, pageSize);
    }

    @Override
    public void onRequestSuccess(int id, EpisodeListBean response) {
        if (listener != null) {
            listener.onRequestSuccess(id, response);
        }
    }

    @Override
    public boolean canRequest() {
        // The listener is notified before true is returned, so onPreRequest fires on the calling
        // thread each time start runs.
        if (listener != null) {
            listener.onPreRequest();
        }
        return super.canRequest();
    }

    @Override
    public void onNetworkUnavailable() {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.onNetworkUnavailable();
    }

    @Override
    public void onRequestFailed(int httpCode, String msg) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.onRequestFailed(httpCode, msg);
    }

    @Override
    public void onDataNull(int httpCode, String msg) {
        if (listener != null) {
            listener.onRequestFailed();
        }
        super.onDataNull(httpCode, msg);
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public RequestCallback<EpisodeListBean> getListener() {
        return listener;
    }

    public void setListener(RequestCallback<EpisodeListBean> listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setEpisodes and setItems write the same list, and setOrder writes category, setAid keyword
     * and setSite title.
     */
    public void setEpisodes(ArrayList<Episode> episodes) {
        this.items = episodes;
    }

    public void setOrder(String order) {
        this.category = order;
    }

    public void setAid(String aid) {
        this.keyword = aid;
    }

    public void setSite(String site) {
        this.title = site;
    }

    public ArrayList<Episode> getItems() {
        return items;
    }

    public void setItems(ArrayList<Episode> items) {
        this.items = items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
