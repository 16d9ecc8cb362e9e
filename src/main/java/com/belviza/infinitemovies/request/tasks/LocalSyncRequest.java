/*
 * Fetches current album info for a list of ids and writes the returned posters into local storage.
 * createRequest joins the ids with commas for loadAlbumInfo and gives the same list to
 * AlbumUpdateParser. onSuccess picks the store by mode, FavoriteDao for "favorite" and
 * PlayRecordStore for "record", and calls updatePoster on each non-null item. There is no
 * callback, so the results show up only in those stores.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.belviza.infinitemovies.database.FavoriteDao;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.VideoItem3;
import com.belviza.infinitemovies.model.AlbumUpdateList;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.AlbumUpdateParser;
import com.ixvolin.http.bean.ApiResult;

import java.util.List;

public class LocalSyncRequest extends BaseLoader<AlbumUpdateList> {
    private List<String> ids;
    /**
     * Compared case-insensitively, so "Favorite" matches too; any other value discards the fetched
     * data.
     */
    private String mode;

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
    public void onSuccess(int status, AlbumUpdateList t) {
        if (t != null) {
            List<VideoItem3> data = t.getAlbumUpdateInfoList();
            if (data != null) {
                if ("favorite".equalsIgnoreCase(mode)) {
                    // context is the inherited BaseLoader field set through super(context) in the
                    // constructor.
                    FavoriteDao store = new FavoriteDao(context);
                    for (VideoItem3 item : data) {
                        if (item != null) {
                            store.updatePoster(item);
                        }
                    }
                } else if ("record".equalsIgnoreCase(mode)) {
                    PlayRecordStore store = new PlayRecordStore(context);
                    for (VideoItem3 item : data) {
                        if (item != null) {
                            store.updatePoster(item);
                        }
                    }
                }
            }
        }
    }

    public LocalSyncRequest(Context context, List<String> ids, String mode) {
        super(context);
        this.ids = ids;
        this.mode = mode;
    }

    @Override
    public ApiResult<AlbumUpdateList> createRequest() {
        if (ids != null) {
            // For ids ["12","34"] the query value is "12,34"; an empty list gives an empty string,
            // which is still sent.
            String idsJoin = TextUtils.join(",", ids);
            return MoviesHttpApi.loadAlbumInfo(new AlbumUpdateParser(ids), idsJoin);
        } else {
            // With no id list there is nothing to fetch, so null is returned to BaseLoader instead
            // of an ApiResult.
            return null;
        }
    }
}
