/*
 * Fetches one page of the server playlist, parsed by PlayRecordParser, saves its records into the
 * local PlayRecordStore and then notifies an optional DataCallback tagged with PLAYLIST_PATH. The
 * records are saved before the callback runs, so a listener that reads PlayRecordStore in
 * onSuccess already sees them. Every hook checks the callback for null, so the request also works
 * with none set, as PlayRecordSyncRequest uses it after a merge.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayRecordPage;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.PlayRecordParser;
import com.ixvolin.http.bean.ApiResult;

import java.util.List;

public class PlayRecordRequest extends BaseLoader<PlayRecordPage> {
    /**
     * Passed straight to loadPlaylist; e.g. PlayRecordSyncRequest asks for page 0 with a size of
     * 200.
     */
    private int pageIndex = 0;
    private int pageSize = 0;

    private DataCallback<PlayRecordPage> callback;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        if (callback != null) {
            callback.onRequestError(MoviesHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        if (callback != null) {
            callback.onRequestError(MoviesHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        if (callback != null) {
            callback.onDataError(MoviesHttpApi.PLAYLIST_PATH);
        }
    }

    @Override
    public void onSuccess(int status, PlayRecordPage t) {
        // A null page produces neither a save nor a callback call.
        if (t != null) {
            List<PlayRecord> records = t.getPlayRecordList();
            // A missing or empty record list skips the store write but still reaches the callback.
            if (records != null && records.size() > 0) {
                new PlayRecordStore(context).saveAll(records);
            }
            if (callback != null) {
                callback.onSuccess(status, t, MoviesHttpApi.PLAYLIST_PATH);
            }
        }
    }

    public void setCallback(DataCallback<PlayRecordPage> callback) {
        this.callback = callback;
    }

    public PlayRecordRequest(Context context, int pageIndex, int pageSize) {
        super(context);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;

    }

    @Override
    public ApiResult<PlayRecordPage> createRequest() {
        return MoviesHttpApi.loadPlaylist(new PlayRecordParser(), pageIndex, pageSize);
    }
}
