/*
 * Success listener for switchDoubleLiveScreen. It stores the time between the captured startTime
 * and now under the switchDoubleLiveScreen key. If a result arrived, it runs that result through
 * the originating request's parser.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.bean.SwitchDoubleLiveBean;
import com.ixdeto.sdk.ui.request.SwitchDoubleLiveScreenRequest;
import com.ixdeto.sdk.ui.util.SPManager;

class StartLiveFragment$55 implements LetvCallback.OnLetvSuccessListener {
    final StartLiveFragment fragment;
    private final long startTime;
    private final SwitchDoubleLiveScreenRequest request;

    StartLiveFragment$55(StartLiveFragment fragment, long startTime, SwitchDoubleLiveScreenRequest request) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        long endTime = System.currentTimeMillis();
        // The timing entry is written even when result is null, so every completed call is
        // measured.
        SPManager.setTimeCost(fragment.getActivity(), "switchDoubleLiveScreen", startTime, endTime);
        if (result != null) {
            SwitchDoubleLiveBean bean = (SwitchDoubleLiveBean) request.parser(result);
        }
    }
}
