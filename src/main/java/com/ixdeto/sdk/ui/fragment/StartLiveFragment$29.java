/*
 * Handles a successful user account request by recording the elapsed time, parsing the reply into
 * a UserInfo, and opening a follow dialog for it. Any previous follow dialog is dismissed and
 * replaced. The logged-in user's uid, or null when no one is logged in, is passed to the new
 * dialog. It is shown only while the fragment is not destroyed.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.UserInfo;
import com.ixdeto.sdk.ui.request.UserInfoRequest;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.util.SPManager;
import com.ixdeto.sdk.ui.util.ToastUtil;
import com.ixdeto.sdk.ui.window.FollowDialog;

    class StartLiveFragment$29 implements LetvCallback.OnLetvSuccessListener {
    final StartLiveFragment fragment;
    private final long startTime;
    private final UserInfoRequest request;

    /**
     * startTime is in milliseconds, matching System.currentTimeMillis at the end of the call.
     * request parses the raw reply.
     */
    StartLiveFragment$29(StartLiveFragment fragment, long j, UserInfoRequest userInfoRequest) {
        this.fragment = fragment;
        this.startTime = j;
        this.request = userInfoRequest;
    }

    public void onSuccess(Object data) {
        // A reply that arrives after the fragment left its activity is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.getActivity(), "userAccount", this.startTime, endTime);
        UserInfo userInfo = (UserInfo) this.request.parser(data);
        // A null parse shows the network-connect toast and leaves any open follow dialog in place.
        if (userInfo == null) {
            DebugLog.log("StartLiveFragment", "333");
            ToastUtil.showMessage(fragment.getActivity(), R.string.error_toast_message_net_connect);
            return;
        }
        // The old dialog is dismissed before the field is overwritten, so at most one follow
        // dialog from this path stays open.
        if (fragment.mFollowDialog != null) {
            fragment.mFollowDialog.dismiss();
            fragment.mFollowDialog = null;
        }
        String selfUID = null;
        if (LoginUtil.getLoginUserInfo(fragment.getActivity().getApplicationContext()) != null) {
            selfUID = LoginUtil.getLoginUserInfo(fragment.getActivity().getApplicationContext()).getUid();
        }
        fragment.mFollowDialog = new FollowDialog(fragment.getActivity(),userInfo, selfUID, false);
        // show can throw once the window is gone, and the exception is only logged. The current
        // configuration is applied right after show succeeds.
        try{
            if(!fragment.isDestroyed){
                fragment.mFollowDialog.show();
                fragment.mFollowDialog.onConfigurationChange(fragment.getResources().getConfiguration());
            }
        }catch(Exception e){
            DebugLog.log("PushStream","activity has been destroyed");
        }
    }
}
