/*
 * Single-choice list over AppConfig.SHARPNESS_NAMES. The checked row comes from the intent, and a
 * tap returns at once with that row's position.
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
import com.belviza.infinitemovies.utils.AppConfig;

/**
 * Chooses a clarity for downloads (or play) from the settings: answers result code 2 with the
 * chosen index under "download_sharpness_select".
 */
public class DownloadSharpnessSelectActivity extends BaseSecondaryActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_select);
        ((TextView) findViewById(R.id.download_select_title)).setText(R.string.download_sharpness_title);
        ListView listView = (ListView) findViewById(R.id.download_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                AppConfig.SHARPNESS_NAMES));
        String current = getIntent().getStringExtra("download_sharpness_select");
        // The extra holds a string index; when it is absent, AppConfig.DEFAULT_SHARPNESS is parsed
        // instead. The value must be numeric, or parseInt throws NumberFormatException, and it
        // must fall within SHARPNESS_NAMES.
        listView.setItemChecked(Integer.parseInt(current == null ? AppConfig.DEFAULT_SHARPNESS : current), true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Stored back as a string, the same form read above; for example, the third row gives "2".
        data.putExtra("download_sharpness_select", String.valueOf(position));
        setResult(2, data);
        finish();
    }
}
