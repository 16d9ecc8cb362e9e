/*
 * Backs a list view with one growing FollowInfoList: addList appends each page to the end,
 * getCount and getItem read that list, and getView binds an avatar and a user name into a row. The
 * dialog argument is accepted but not stored. The PullToRefreshListView is only held here for
 * callers to fetch back. addList does not notify the list view, so new rows appear once
 * notifyDataSetChanged is called.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.FollowInfoList;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.util.ImageLoaderUtil;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;
import com.ixdeto.sdk.ui.window.FollowDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The users a user follows, a page at a time, in the follow dialog.
 */
public class FollowingListViewAdapter extends BaseAdapter {
    private final Activity mActivity;
    /**
     * Never replaced, so getAllList returns the live list, and changes made through it show in
     * getCount and getView.
     */
    private final FollowInfoList mAllList = new FollowInfoList();
    private PullToRefreshListView mRefreshListView;

    public FollowingListViewAdapter(Activity activity, FollowDialog dialog) {
        mActivity = activity;
    }

    public FollowInfoList getAllList() {
        return mAllList;
    }

    public void addList(FollowInfoList list) {
        mAllList.addAll(list);
    }

    public PullToRefreshListView getRefreshListView() {
        return mRefreshListView;
    }

    public void setRefreshListView(PullToRefreshListView refreshListView) {
        mRefreshListView = refreshListView;
    }

    @Override
    public int getCount() {
        return mAllList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mAllList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has no recycled row to pass in; a reused row
        // keeps its views, and both are set again below on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.lehi_mini_item_totalviewers, parent, false);
        }
        // position comes from the list view and stays below getCount, so get stays inside the
        // list.
        UserInfo user = getItem(position);
        ImageLoader.getInstance().displayImage(user.getUserIconUrl(),
                (ImageView) convertView.findViewById(R.id.totalviewers_portrait_imageView), ImageLoaderUtil.getAvatrOptions());
        ((TextView) convertView.findViewById(R.id.totalviewers_nickname)).setText(user.getUserName());
        return convertView;
    }
}
