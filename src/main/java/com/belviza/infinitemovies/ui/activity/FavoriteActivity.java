/*
 * Supplies the favourites data to the generic editable list through the overridden hooks. These
 * are the server request, the local favourites table reached through the adapter's helper, the
 * per-row checked states and the edit flag. Deleting sends one FavoriteSyncRequest for all checked
 * rows and removes them locally one aid at a time. Every hook reads favoriteAdapter, so none may
 * run before onCreate has built it.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.FavoriteAdapter2;
import com.belviza.infinitemovies.model.CollectionResponse;
import com.belviza.infinitemovies.model.PlayRecordItem;
import com.belviza.infinitemovies.model.Response;
import com.belviza.infinitemovies.model.VideoInfoBean;
import com.belviza.infinitemovies.request.callback.DataCallback;
import com.belviza.infinitemovies.request.tasks.CollectionRequest;
import com.belviza.infinitemovies.request.tasks.FavoriteSyncRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites; in edit mode rows can be checked and deleted.
 */
public class FavoriteActivity extends EditableListActivity<VideoInfoBean> {

    public static final String TAG = "FavoriteActivity";

    private FavoriteAdapter2 favoriteAdapter;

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
        // The adapter is built on the inherited items list before initList receives it. The hooks
        // below all depend on this field being set.
        favoriteAdapter = new FavoriteAdapter2(this, items);
        initList(R.id.favorite_list, favoriteAdapter);
    }

    @Override
    protected void requestItems() {
        // Only one page is fetched, with arguments 0 and PAGE_SIZE; nothing here asks for further
        // pages.
        CollectionRequest request = new CollectionRequest(this, 0, PAGE_SIZE);
        request.setCallback(new DataCallback<CollectionResponse>() {
            @Override
            public void onSuccess(int status, CollectionResponse response, String path) {
                show(response.getCollectionList());
            }

            // On a request or data error nothing is shown, so the list keeps what it already held.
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
    protected List<VideoInfoBean> localItems() {
        // Local favourites come from the adapter's helper, not from the server.
        return favoriteAdapter.helper.getAllFavorites();
    }

    @Override
    protected void show(List<VideoInfoBean> list) {
        // The checked count is zeroed before the new rows go in, so a count from the previous list
        // is not carried over.
        favoriteAdapter.checkedCount = 0;
        super.show(list);
    }

    @Override
    protected List<Boolean> checkedStates() {
        // Returns the adapter's own list object, so reads and writes through it act on the
        // adapter's state directly.
        return favoriteAdapter.checkedStates;
    }

    @Override
    protected boolean isEditMode() {
        return favoriteAdapter.isEditMode();
    }

    @Override
    protected void toggleEditMode() {
        favoriteAdapter.toggleEditMode();
    }

    @Override
    protected void toggleChecked(int position, View view) {
        favoriteAdapter.toggleItem(position, view);
    }

    @Override
    protected void sendDeletion(List<VideoInfoBean> checked, DataCallback<Response> callback) {
        // Each checked favourite becomes a PlayRecordItem of its aid and "1". For example, checked
        // aids A and B produce [(A,"1"), (B,"1")], which are sent together in one request.
        List<PlayRecordItem> records = new ArrayList<PlayRecordItem>();
        for (VideoInfoBean bean : checked) {
            records.add(new PlayRecordItem(bean.getAid(), "1"));
        }
        FavoriteSyncRequest request = new FavoriteSyncRequest(this, records);
        // The result goes to the callback the caller supplied, not to this class.
        request.setCallback(callback);
        request.start();
    }

    @Override
    protected void deleteLocal(List<VideoInfoBean> checked) {
        // Local rows are removed one aid at a time through the same helper that localItems reads.
        for (VideoInfoBean bean : checked) {
            favoriteAdapter.helper.deleteByAid(bean.getAid());
        }
    }

    @Override
    protected void open(VideoInfoBean bean) {
        // Passes the bean's aid, vt, name and src. The remaining arguments are fixed as two empty
        // strings and "0".
        VideoDetailActivity.start(this, bean.getAid(), bean.getVt(), bean.getName(), bean.getSrc(), "", "", "0");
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
