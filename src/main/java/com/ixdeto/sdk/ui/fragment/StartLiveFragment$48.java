/*
 * Dialog handler that writes false under the "isGuideing" preference for the host activity, then
 * asks the fragment to load users who can be invited.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.DialogInterface;

import com.ixdeto.sdk.ui.util.PreferenceUtil;

class StartLiveFragment$48 implements DialogInterface.OnClickListener {
    final StartLiveFragment fragment;

    StartLiveFragment$48(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        PreferenceUtil.putBoolean("isGuideing", false, this.fragment.getActivity());
        this.fragment.getCanInvitedUsers();
    }
}
