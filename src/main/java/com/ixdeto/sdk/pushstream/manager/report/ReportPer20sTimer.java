/*
 * Sends the heartbeat report of one activity. Delay and period are both REPORT_PERIOD_TIME, so the
 * first report waits one full period. Each tick asks RequestHelper to send the activity id
 * together with the controller's counters.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import android.content.Context;

import com.ixdeto.sdk.pushstream.PushStreamController;
import com.ixdeto.sdk.pushstream.manager.request.RequestHelper;
import com.ixdeto.sdk.pushstream.manager.util.LiveConstants;

/**
 * The heartbeat report of a pushing stream, every 20 seconds.
 */
public class ReportPer20sTimer extends AbsLiveTimer {
    private final Context mContext;
    private final PushStreamController mController;
    private final String mActivityId;

    public ReportPer20sTimer(Context context, PushStreamController controller, String activityId) {
        super(LiveConstants.REPORT_PERIOD_TIME, LiveConstants.REPORT_PERIOD_TIME);
        mContext = context;
        mController = controller;
        mActivityId = activityId;
    }

    @Override
    protected void onTick() {
        // No listeners are passed, so a failed report goes unnoticed here.
        RequestHelper.getInstance().reportPer20s(mContext, mController, mActivityId);
    }
}
