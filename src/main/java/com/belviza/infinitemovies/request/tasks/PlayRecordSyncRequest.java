/*
 * Pushes local play records to the server through batchPlaylist, with mode choosing both the
 * action code sent for each record and what happens after a "200" reply. In "merge" mode the user
 * gets a toast on success or on any failure, and success starts a PlayRecordRequest for page 0
 * with size 200. In "delete" mode success goes to the optional DataCallback tagged
 * BATCH_PLAYLIST_PATH. In "add" mode the uploaded records get isUpload "1" and are saved back
 * locally.
 */
package com.belviza.infinitemovies.request.tasks;

import android.content.Context;

import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.model.PlaylistItem;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.parser.RequestParams;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belnodex.video.R;
import com.ixvolin.http.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordSyncRequest extends BaseLoader<Response> {
    /**
     * Expected values are "merge", "delete" and "add", compared case-sensitively; any other value
     * still sends the records but sets no action and has no follow-up.
     */
    private String mode;
    private List<PlayRecord> records;
    private DataCallback<Response> callback;

    @Override
    public void onNetworkUnavailable() {
        super.onNetworkUnavailable();
        // Only merge mode shows a failure toast; delete and add failures get nothing beyond
        // BaseLoader's own handling.
        if ("merge".equals(mode)) {
            ToastUtils.showLongToast(context, context.getResources().getString(R.string.sync_playrecord_fail));
        }
    }

    @Override
    public void onRequestFailed(int status, String message) {
        super.onRequestFailed(status, message);
        if ("merge".equals(mode)) {
            ToastUtils.showLongToast(context, context.getResources().getString(R.string.sync_playrecord_fail));
        }
    }

    @Override
    public void onDataNull(int status, String message) {
        super.onDataNull(status, message);
        if ("merge".equals(mode)) {
            ToastUtils.showLongToast(context, context.getResources().getString(R.string.sync_playrecord_fail));
        }
    }

    @Override
    public void onSuccess(int status, Response t) {
        if (t != null && "200".equals(t.getCode())) {
            if ("merge".equals(mode)) {
                ToastUtils.showLongToast(context, context.getResources().getString(R.string.sync_playrecord_success));
                // The follow-up fetch also stores the server's records locally through
                // PlayRecordRequest.onSuccess.
                new PlayRecordRequest(context, 0, 200).start();
            } else if ("delete".equals(mode)) {
                if (callback != null) {
                    callback.onSuccess(status, t, MoviesHttpApi.BATCH_PLAYLIST_PATH);
                }
            } else if ("add".equals(mode)) {
                // Each non-null record gets isUpload "1" before the same list is passed to
                // saveAll.
                if (records != null && records.size() > 0) {
                    for (int i = 0; i < records.size(); i++) {
                        if (records.get(i) != null) {
                            records.get(i).setIsUpload("1");
                        }
                    }
                }
                new PlayRecordStore(context).saveAll(records);
            }
        }
    }

    public void setCallback(DataCallback<Response> callback) {
        this.callback = callback;
    }

    public PlayRecordSyncRequest(Context context, List<PlayRecord> records, String mode) {
        super(context);
        this.records = records;
        this.mode = mode;
    }

    @Override
    public ApiResult<Response> createRequest() {
        List<PlaylistItem> list = new ArrayList<PlaylistItem>();
        // A null list yields no request; null entries inside the list are skipped in the loop
        // below.
        if (records == null){
            return null;
        }
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) != null) {
                PlaylistItem rd = new PlaylistItem();
                // merge and add both send action "0" and delete sends "1"; onSuccess checks mode
                // again to pick the follow-up.
                if ("merge".equals(mode)) {
                    rd.setAction("0");
                } else if ("delete".equals(mode)) {
                    rd.setAction("1");
                } else if ("add".equals(mode)) {
                    rd.setAction("0");
                }
                rd.setAid(records.get(i).getAid());
                rd.setCid("0");
                rd.setVid(records.get(i).getVid());
                // seekHistory is divided by 1000 with integer division, and any value below 1000,
                // negatives included, is sent as "0"; e.g. 65432 becomes "65" and 999 becomes "0".
                rd.setPlayTime(records.get(i).getSeekHistory() < 1000 ? "0"
                        : records.get(i).getSeekHistory() / 1000 + "");
                // updateTime is the record's time as a decimal string; cid and durationTime are
                // always "0" and productId is the same fixed string for every item.
                rd.setUpdateTime(records.get(i).getTime() + "");
                rd.setDurationTime("0");
                rd.setSource(records.get(i).getSite());
                rd.setProductId("5000011");
                list.add(rd);
            }
        }
        return MoviesHttpApi.batchPlaylist(new RequestParams(), list);
    }
}
