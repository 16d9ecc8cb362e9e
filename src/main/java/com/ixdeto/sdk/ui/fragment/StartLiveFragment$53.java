/*
 * Handles a successful getDoubleLiveStatus response for the owning fragment. It records how long
 * the request took and parses the raw result with the request that was sent. It stores the
 * returned liveStatus in inviteStatus, then keeps polling, stops polling, or removes the sub video
 * window and offers a new invitation. The fragment, start time and request are captured at
 * construction and only read in onSuccess.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.DoubleLiveStatusBean;
import com.ixdeto.sdk.ui.request.GetDoubleLiveStatusRequest;
import com.ixdeto.sdk.ui.util.SPManager;

class StartLiveFragment$53 implements LetvCallback.OnLetvSuccessListener {
    final StartLiveFragment fragment;
    private final long startTime;
    private final GetDoubleLiveStatusRequest request;

    StartLiveFragment$53(StartLiveFragment fragment, long startTime, GetDoubleLiveStatusRequest request) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        long endTime = System.currentTimeMillis();
        // Timing is recorded before the null check, so an empty result still logs its cost under
        // the getDoubleLiveStatus key.
        SPManager.setTimeCost(fragment.getActivity(), "getDoubleLiveStatus", startTime, endTime);

        if (result != null) {
            DoubleLiveStatusBean bean = (DoubleLiveStatusBean) request.parser(result);
            if (bean == null) {
                return;
            }
            if (bean == null) {
                return;
            }
            // inviteStatus is written for every parsed status, including values no branch below
            // matches; those leave the handler untouched.
            fragment.inviteStatus = bean.liveStatus;
            // Statuses 1 and 2 drop any queued message 1 and ask postDelayDoubleLiveMsg for a new
            // one with 60000. Status 6 only drops it, so no further message 1 is scheduled from
            // here.
            if (bean.liveStatus == 1) {
                fragment.doubleLiveHandler.removeMessages(1);

                fragment.postDelayDoubleLiveMsg(1, 60000);
            } else if (bean.liveStatus == 2) {
                fragment.doubleLiveHandler.removeMessages(1);

                fragment.postDelayDoubleLiveMsg(1, 60000);
            } else if (bean.liveStatus == 6) {
                fragment.doubleLiveHandler.removeMessages(1);
            } else if (bean.liveStatus == 3) {
                // Invitation refused: close the sub window and offer to invite again
                fragment.doubleLiveHandler.removeMessages(1);
                fragment.isPushStreamWindowSmall = false;

                fragment.switchLayoutParams();

                // The sub view's video is destroyed before the view is hidden with View.GONE (8),
                // and only then is reInvite called with the refusal text.
                fragment.mLiveViewSub.destroyVideo();
                fragment.mLiveViewSub.setVisibility(8);

                fragment.reInvite(fragment.getActivity().getResources().getString(R.string.other_refused_yourinvitation));
            } else if (bean.liveStatus == 4) {
                // No response to the invitation
                fragment.doubleLiveHandler.removeMessages(1);
                fragment.isPushStreamWindowSmall = false;

                fragment.switchLayoutParams();

                fragment.mLiveViewSub.destroyVideo();
                fragment.mLiveViewSub.setVisibility(8);

                fragment.reInvite(fragment.getActivity().getResources().getString(R.string.other_not_response));
            }
        }
    }
}
