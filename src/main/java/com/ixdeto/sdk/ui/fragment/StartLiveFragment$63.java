/*
 * Closes the live page without changing endStreamCause. A non-master user who did not close the
 * sub window is shown a toast, and isUserCloseSub is reset after that check. immediateFinish is
 * set, the optional close listener runs before the activity is finished, and the log text matches
 * the other close path.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.core.util.DebugLog;
import com.ixdeto.sdk.ui.util.ToastUtil;

class StartLiveFragment$63 implements Runnable {
    final StartLiveFragment fragment;

    StartLiveFragment$63(StartLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isMaster() && !fragment.isUserCloseSub) {
            ToastUtil.showMessage(fragment.getActivity(),
                    fragment.getActivity().getResources().getString(R.string.zb_finish_this_invitataion));
        }
        fragment.isUserCloseSub = false;
        fragment.immediateFinish = true;
        DebugLog.log("DoubleLive", "activity finish 18");
        if (fragment.onCloseLiveListener != null) {
            fragment.onCloseLiveListener.doBeforeCloseLive();
        }
        fragment.getActivity().finish();
    }
}
