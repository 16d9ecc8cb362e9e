/*
 * Polls the cloud for the live status of one activity. Each tick builds a fresh
 * GetLiveStateRequest and hands it to RequestHelper with success and error callbacks that hold
 * this timer. parseLiveStatusResponse forwards the parsed status string to the listener; it and
 * mListener are package-private. The delay and period come from LiveConstants.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import android.content.Context;

import com.ixdeto.sdk.pushstream.manager.bean.LetvBaseBean;
import com.ixdeto.sdk.pushstream.manager.callback.OnLiveManagerCallbackListener;
import com.ixdeto.sdk.pushstream.manager.request.GetLiveStateRequest;
import com.ixdeto.sdk.pushstream.manager.request.RequestHelper;
import com.ixdeto.sdk.pushstream.manager.util.LiveConstants;

/**
 * Asks for the live status of the activity every minute and tells the listener.
 */
public class LiveStatusTimer extends AbsLiveTimer {
    private final Context mContext;
    private final String mActivityId;
    final OnLiveManagerCallbackListener mListener;

    public LiveStatusTimer(Context context, String activityId, OnLiveManagerCallbackListener listener) {
        super(LiveConstants.REQUEST_LIVE_STATE_DELAY_TIME, LiveConstants.REQUEST_LIVE_STATE_PERIOD_TIME);
        mContext = context;
        mActivityId = activityId;
        mListener = listener;
    }

    @Override
    protected void onTick() {
        // A new request per tick, so every poll has its own request object; that same object is
        // also given to the success callback.
        GetLiveStateRequest request = new GetLiveStateRequest();
        RequestHelper.getInstance().requestLiveStatus(mContext, mActivityId,
                new LiveStatusSuccessCallback(this, request), new LiveStatusErrorCallback(this), request);
    }

    /**
     * A null listener drops the status; response must not be null, since its status field is read
     * directly.
     */
    void parseLiveStatusResponse(LetvBaseBean response) {
        if (mListener != null) {
            mListener.onLiveStatusChangedEvent(response.status);
        }
    }
}
