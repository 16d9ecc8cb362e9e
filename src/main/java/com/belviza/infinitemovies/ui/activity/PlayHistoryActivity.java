package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.SelectableAdapter;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.model.PlayRecordPage;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.request.tasks.PlayRecordRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录页: the user's play records, selectable for deletion through SelectableAdapter.
 */
public class PlayHistoryActivity extends BaseActionBarActivity {

    public static final String TAG = "PlayHistoryActivity";
    private static final int PAGE_SIZE = 100;

    private List<PlayRecord> records = new ArrayList<PlayRecord>();
    private SelectableAdapter adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PlayHistoryActivity.class));
    }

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
        adapter = new SelectableAdapter(this, records);
        ((ListView) findViewById(R.id.play_history_list)).setAdapter(adapter);
        PlayRecordRequest request = new PlayRecordRequest(this, 0, PAGE_SIZE);
        request.setCallback(new DataCallback<PlayRecordPage>() {
            @Override
            public void onSuccess(int status, PlayRecordPage response, String path) {
                records.clear();
                records.addAll(response.getPlayRecordList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestError(String path) {
            }

            @Override
            public void onDataError(String path) {
            }
        });
        request.start();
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
