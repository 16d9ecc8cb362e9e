/*
 * Adds no behavior of its own: it passes the activity and dialog to FollowingListViewAdapter, so
 * rows, paging and counts work exactly as there.
 */
package com.ixdeto.sdk.ui.adapter;

import android.app.Activity;

import com.ixdeto.sdk.ui.window.FollowDialog;

/**
 * The users who follow a user, a page at a time, in the follow dialog; listed as the followed ones are.
 */
public class FollowersListViewAdapter extends FollowingListViewAdapter {

    public FollowersListViewAdapter(Activity activity, FollowDialog dialog) {
        super(activity, dialog);
    }
}
