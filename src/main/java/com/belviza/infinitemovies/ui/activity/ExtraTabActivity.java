/*
 * Shows a grid of every tab name the caller passes in and returns the tapped tab's bean as the
 * activity result before closing. Grid positions map straight to indexes in the passed list,
 * because the names are built from that list in the same order.
 */
package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.model.ChannelHeaderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All-channels screen listing every home tab ("allTabList"); the tapped one goes back as
 * "headerBean".
 */
public class ExtraTabActivity extends BaseActionBarActivity {

    public static final String TAG = "ExtraTabActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_extra_tab);
        initActionBar();
        // Precondition: the intent must carry "allTabList" as a list of ChannelHeaderBean. If the
        // extra is missing, the for-each loop below throws on the null list.
        final List<ChannelHeaderBean> tabs = (List<ChannelHeaderBean>) getIntent().getSerializableExtra("allTabList");
        List<String> names = new ArrayList<String>();
        // Names are added in list order, so grid position i is tabs.get(i); e.g. tapping the third
        // cell returns the third bean.
        for (ChannelHeaderBean tab : tabs) {
            names.add(tab.getName());
        }
        GridView grid = (GridView) findViewById(R.id.extra_tab_grid);
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("headerBean", tabs.get(position));
                // Only a tapped tab yields RESULT_OK; leaving by back keeps the platform default
                // of RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
