/*
 * Dialog handler that drops the fragment from double live back to single live, then reopens the
 * invite flow.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.ui.util.DoubleLiveManager;
import com.ixdeto.sdk.ui.window.CustomDialog;

class StartLiveFragment$46 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;
    private final CustomDialog.Builder builder;

    StartLiveFragment$46(StartLiveFragment fragment, CustomDialog.Builder builder) {
        this.fragment = fragment;
        this.builder = builder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Only the master of a double live reports the end of the invitation to DoubleLiveManager,
        // passing the room id as a string and the value 1.
        if (this.fragment.isDoubleLive() && this.fragment.isMaster()) {
            DoubleLiveManager.getInstance().finshInvitation(String.valueOf(this.fragment.roomId), 1);
        }
        // When the push-stream view is currently the small window, the layouts are swapped back
        // and the flag is cleared so that the view and the flag agree.
        if (this.fragment.isPushStreamWindowSmall) {
            this.fragment.switchLayoutParams();
            this.fragment.isPushStreamWindowSmall = false;
        }
        this.fragment.mLiveType = StartLiveFragment.LiveType.LIVE_TYPE_SINGLE;
        this.fragment.setDoubleLiveVisibility();
        this.builder.setButtonsBg("left", true);
        dialog.dismiss();
        // Invitable users are requested only after mLiveType is single and the dialog is gone.
        this.fragment.getCanInvitedUsers();
    }
}
