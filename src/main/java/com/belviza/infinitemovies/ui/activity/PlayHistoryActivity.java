/*
 * Supplies the play-history data to the generic editable list through the overridden hooks. These
 * are a one-page PlayRecordRequest, the local PlayRecordStore, and the SelectableAdapter's checked
 * states and edit flag. Deleting sends the checked records in one PlayRecordSyncRequest with
 * "delete" and removes them locally through the adapter's historyStore. Every hook reads
 * historyAdapter, so none may run before onCreate.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.SelectableAdapter;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayRecordPage;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.request.tasks.PlayRecordRequest;
import com.belviza.infinitemovies.request.tasks.PlayRecordSyncRequest;

import java.util.List;

/**
 * The user's play records; in edit mode rows can be checked and deleted.
 */
public class PlayHistoryActivity extends EditableListActivity<PlayRecord> {

    public static final String TAG = "PlayHistoryActivity";

    private SelectableAdapter historyAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PlayHistoryActivity.class));
    }

    /**
     * Same as start; both names launch the screen with no extras.
     */
    public static void open(Activity activity) {
        start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_play_history);
        initActionBar();
        titleText.setText(R.string.play_history_title);
        // The adapter is built on the inherited items list before initList receives it.
        historyAdapter = new SelectableAdapter(this, items);
        initList(R.id.play_history_list, historyAdapter);
    }

    @Override
    protected void requestItems() {
        // Only one page is fetched, with arguments 0 and PAGE_SIZE.
        PlayRecordRequest request = new PlayRecordRequest(this, 0, PAGE_SIZE);
        request.setCallback(new DataCallback<PlayRecordPage>() {
            @Override
            public void onSuccess(int status, PlayRecordPage response, String path) {
                show(response.getPlayRecordList());
            }

            // Errors leave the list as it was; nothing is shown to the user.
            @Override
            public void onRequestError(String path) {
            }

            @Override
            public void onDataError(String path) {
            }
        });
        request.start();
    }

    @Override
    protected List<PlayRecord> localItems() {
        // Opens a new PlayRecordStore on each call and reads every stored record.
        return new PlayRecordStore(this).getAllRecords();
    }

    @Override
    protected void show(List<PlayRecord> list) {
        // The checked count is zeroed so a count from the previous rows is not carried into the
        // new list.
        historyAdapter.checkedCount = 0;
        super.show(list);
    }

    @Override
    protected List<Boolean> checkedStates() {
        // Returns the adapter's own list object, so changes through it act on the adapter
        // directly.
        return historyAdapter.checkedStates;
    }

    @Override
    protected boolean isEditMode() {
        // Reads the adapter's field directly rather than through a method.
        return historyAdapter.editMode;
    }

    @Override
    protected void toggleEditMode() {
        historyAdapter.toggleEditMode();
    }

    @Override
    protected void toggleChecked(int position, View view) {
        historyAdapter.toggleChecked(position, view);
    }

    @Override
    protected void sendDeletion(List<PlayRecord> checked, DataCallback<Response> callback) {
        // The checked records are sent as they are, with "delete" as the action; the result goes
        // to the caller's callback.
        PlayRecordSyncRequest request = new PlayRecordSyncRequest(this, checked, "delete");
        request.setCallback(callback);
        request.start();
    }

    @Override
    protected void deleteLocal(List<PlayRecord> checked) {
        // Local removal goes through the adapter's store in one call for all checked records.
        historyAdapter.historyStore.deleteAll(checked);
    }

    @Override
    protected void open(PlayRecord record) {
        // Passes the record's porder as the last argument, where the other screens pass "0".
        VideoDetailActivity.start(this, record.getAid(), record.getVt(), record.getName(), "", "", "", record.getPorder());
    }

    public void onSelectionChanged() {
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
