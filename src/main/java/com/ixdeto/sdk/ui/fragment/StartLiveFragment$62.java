/*
 * Ends the live page with endStreamCause set to 1. A toast appears only for a non-master user who
 * did not close the sub window themselves. isUserCloseSub is then reset, immediateFinish is set,
 * the optional close listener runs, and the hosting activity is finished.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.ToastUtil;

class StartLiveFragment$62 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$62(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isMaster() && !fragment.isUserCloseSub) {
            ToastUtil.showMessage(fragment.getActivity(),
                    fragment.getActivity().getResources().getString(R.string.zb_finish_this_invitataion));
        }
        // The flag is cleared after the toast check so it affects only this one close.
        fragment.isUserCloseSub = false;
        fragment.endStreamCause = 1;
        fragment.immediateFinish = true;
        DebugLog.log("DoubleLive", "activity finish 18");
        if (fragment.onCloseLiveListener != null) {
            fragment.onCloseLiveListener.doBeforeCloseLive();
        }
        fragment.getActivity().finish();
    }
}
