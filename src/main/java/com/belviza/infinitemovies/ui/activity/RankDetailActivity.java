/*
 * Reads a video type from the "videoType" extra and loads its rank list with one BaseLoader call
 * in onCreate. On success it titles the screen with the list's name and fills the poster grid;
 * tapping a poster opens its detail screen. rankInfo is null until that load succeeds, but the
 * grid has no adapter before then, so no clicks can reach the handler earlier.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.RankGridAdapter;
import com.belviza.infinitemovies.model.RankInfo2;
import com.belviza.infinitemovies.model.RecommendItem;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.RankRequest2;
import com.belviza.infinitemovies.request.BaseLoader;
import com.ixvolin.http.bean.ApiResult;

/**
 * Rank screen showing the whole rank list of one video type as a poster grid.
 */
public class RankDetailActivity extends BaseActionBarActivity {

    public static final String TAG = "RankDetailActivity";

    /**
     * Null if the activity was started without the extra; it is passed to the request unchanged.
     */
    private String videoType;
    private GridView rankGrid;
    /**
     * Written by the load callback and read by the click handler.
     */
    private RankInfo2 rankInfo;

    public static void start(Activity activity, String videoType) {
        Intent intent = new Intent(activity, RankDetailActivity.class);
        intent.putExtra("videoType", videoType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_rank_detail);
        initActionBar();
        videoType = getIntent().getStringExtra("videoType");
        rankGrid = (GridView) findViewById(R.id.rank_detail_grid);
        rankGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes RankGridAdapter shows its rows in getRankList() order; e.g. the fifth
                // poster is list index 4.
                RecommendItem item = rankInfo.getRankList().get(position);
                // Passes the item's albumid, vt, name and themeid, with an empty src, an empty
                // sixth argument and "0" last.
                VideoDetailActivity.start(RankDetailActivity.this, item.getAlbumid(), item.getVt(),
                        item.getName(), "", item.getThemeid(), "", "0");
            }
        });
        new BaseLoader<RankInfo2>(this) {
            @Override
            public ApiResult<RankInfo2> createRequest() {
                return MoviesHttpApi.loadRankByType(new RankRequest2(), videoType);
            }

            @Override
            public void onRequestSuccess(int id, RankInfo2 response) {
                rankInfo = response;
                // The title comes from the server's list name, not from videoType.
                titleText.setText(response.getName());
                rankGrid.setAdapter(new RankGridAdapter(RankDetailActivity.this, response));
            }
        }.start();
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
