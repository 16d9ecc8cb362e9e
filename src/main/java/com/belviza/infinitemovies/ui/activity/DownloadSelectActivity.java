/*
 * Single-choice list of storage targets built from the intent extras. The row position doubles as
 * the stored path value.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnodex.video.R;

import java.util.ArrayList;

/**
 * Chooses where downloads go from the settings: the phone ("0") or, when "download_path_size"
 * counts more than one storage, the SD card ("1"). Answers result code 1 with "download_path".
 */
public class DownloadSelectActivity extends BaseSecondaryActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_select);
        ((TextView) findViewById(R.id.download_select_title)).setText(R.string.download_paths);
        ArrayList<String> items = new ArrayList<String>();
        items.add(getString(R.string.download_path_local));
        // A missing "download_path_size" counts as 1, so only the phone row appears.
        if (getIntent().getIntExtra("download_path_size", 1) > 1) {
            items.add(getString(R.string.download_outside_sd_path));
        }
        ListView listView = (ListView) findViewById(R.id.download_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
        // Any value other than "0", null included, preselects row 1.
        int current = "0".equals(getIntent().getStringExtra("download_path")) ? 0 : 1;
        // Row 1 exists only when there are two storages. Otherwise nothing is preselected.
        if (current < items.size()) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Position 0 gives "0" and position 1 gives "1", the same values read at start.
        data.putExtra("download_path", String.valueOf(position));
        setResult(1, data);
        finish();
    }
}
