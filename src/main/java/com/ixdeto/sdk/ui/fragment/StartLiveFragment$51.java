/*
 * Success callback for the invitable-users request. It records the request time under
 * "getInvitedUserList", dismisses the loading dialog and parses the response with the same
 * InvitedUsersRequest that sent it. It then shows a new InvitedUserListDialog filled with the
 * result, the room id and the fragment's invite success and error callbacks.
 */
package com.ixdeto.sdk.ui.fragment;

import com.google.gson.Gson;
import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.bean.InvitedPersonInfo;
import com.ixdeto.sdk.ui.request.InvitedUsersRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.window.InvitedUserListDialog;

class StartLiveFragment$51 implements LetvCallback.OnLetvSuccessListener {
    final StartLiveFragment fragment;
    private final InvitedUsersRequest request;
    private final long startTime;

    StartLiveFragment$51(StartLiveFragment fragment, long startTime, InvitedUsersRequest invitedUsersRequest) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.request = invitedUsersRequest;
    }

    public void onSuccess(Object response) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(this.fragment.getActivity(), "getInvitedUserList", this.startTime, endTime);
        if (this.fragment.mLoadingDialog != null) {
            this.fragment.mLoadingDialog.dismiss();
        }
        // A new dialog object replaces mInvitedUserListDialog on every success, even when parsing
        // returns null below.
        this.fragment.mInvitedUserListDialog = new InvitedUserListDialog(this.fragment.getActivity());
        InvitedPersonInfo info = (InvitedPersonInfo) this.request.parser(response);
        // A null parse result returns here, so no dialog is shown.
        if (info == null) {
            if (this.fragment.mLoadingDialog != null) {
                this.fragment.mLoadingDialog.dismiss();
                return;
            }
            return;
        }
        // The dialog is marked empty only when both lists are null or empty. For example, zero
        // online friends but one viewer still counts as data.
        if ((info.onlineFriendList == null || info.onlineFriendList.size() <= 0) && (info.viewerList == null || info.viewerList.size() <= 0)) {
            this.fragment.mInvitedUserListDialog.setNoData(true);
        } else {
            this.fragment.mInvitedUserListDialog.setNoData(false);
        }
        DebugLog.log("InviteDebug", "getCanInvitedUsers info:" + new Gson().toJson(info));
        try {
            // isDestroyed blocks showing on a torn-down fragment. show() runs before the
            // configuration, data and callbacks are applied, and any exception from these calls is
            // only logged.
            if (!this.fragment.isDestroyed) {
                this.fragment.mInvitedUserListDialog.show();
                this.fragment.mInvitedUserListDialog.OnConfigurationChange(this.fragment.getResources().getConfiguration());
                this.fragment.mInvitedUserListDialog.setData(info, this.fragment.roomId);
                this.fragment.mInvitedUserListDialog.setSuccessTaskCallback(this.fragment.mSendSuccessInvite);
                this.fragment.mInvitedUserListDialog.setErrorTaskCallback(this.fragment.mSendErrorInvite);
            }
        } catch (Exception e) {
            DebugLog.log("PushStream", "activity has been destroyed");
        }
    }
}
