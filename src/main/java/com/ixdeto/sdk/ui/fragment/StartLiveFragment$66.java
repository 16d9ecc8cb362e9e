/*
 * Dialog click handler that returns the fragment to single-live mode. If the push window is small,
 * it switches the layout and clears that flag. It then sets mLiveType to single, refreshes the
 * double-live views, highlights the left button and dismisses the dialog. Only after that does it
 * request the users who can be invited.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$66 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$66(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (fragment.isPushStreamWindowSmall) {
            // switchLayoutParams runs while isPushStreamWindowSmall is still true and is skipped
            // entirely when the window is already full size.
            fragment.switchLayoutParams();
            fragment.isPushStreamWindowSmall = false;
        }
        fragment.mLiveType = StartLiveFragment.LiveType.LIVE_TYPE_SINGLE;
        fragment.setDoubleLiveVisibility();
        builder.setButtonsBg("left", true);
        dialog.dismiss();

        fragment.getCanInvitedUsers();
    }
}
