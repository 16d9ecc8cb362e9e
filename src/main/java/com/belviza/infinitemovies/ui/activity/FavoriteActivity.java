package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.FavoriteAdapter2;
import com.belviza.infinitemovies.model.CollectionResponse;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.request.tasks.CollectionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页: the user's favourites through FavoriteAdapter2.
 */
public class FavoriteActivity extends BaseActionBarActivity {

    public static final String TAG = "FavoriteActivity";
    private static final int PAGE_SIZE = 100;

    private List<VideoInfoBean> items = new ArrayList<VideoInfoBean>();
    private FavoriteAdapter2 adapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FavoriteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_favorite);
        initActionBar();
        titleText.setText(R.string.favorite_title);
        adapter = new FavoriteAdapter2(this, items);
        ((ListView) findViewById(R.id.favorite_list)).setAdapter(adapter);
        CollectionRequest request = new CollectionRequest(this, 0, PAGE_SIZE);
        request.setCallback(new DataCallback<CollectionResponse>() {
            @Override
            public void onSuccess(int status, CollectionResponse response, String path) {
                items.clear();
                items.addAll(response.getCollectionList());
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

    public void onCheckedCountChanged() {
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
