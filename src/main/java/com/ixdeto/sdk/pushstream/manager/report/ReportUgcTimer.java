/*
 * Repeats one push log report. The constructor stores the caller's fields in a map under fixed
 * keys. Each tick sends a copy of that map through RequestHelper.reportUgcLog, with callbacks
 * bound to this timer. Delay and period are both Constants.TIMER_TASK_RATE.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import android.content.Context;

import com.ixdeto.sdk.pushstream.PushStreamController;
import com.ixdeto.sdk.pushstream.manager.request.RequestHelper;
import com.ixdeto.sdk.pushstream.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The push log report of a pushing stream, every minute.
 */
public class ReportUgcTimer extends AbsLiveTimer {
    private final PushStreamController mController;
    /**
     * Filled once in the constructor and never changed afterwards, so every tick reports the same
     * caller fields.
     */
    private final Map<String, String> mParams = new HashMap<String, String>();

    public ReportUgcTimer(Context context, PushStreamController controller, String userId, String ip, String ips,
                          String appId, String uid, String sid, String activityId, String httpStatus, String pushUrl,
                          String errorMsg, String pushCode, String logType, String reason) {
        super(Constants.TIMER_TASK_RATE, Constants.TIMER_TASK_RATE);
        mController = controller;
        mParams.put("userId", userId);
        mParams.put("ip", ip);
        mParams.put("ips", ips);
        mParams.put("appId", appId);
        mParams.put("uid", uid);
        mParams.put("sid", sid);
        mParams.put("activityId", activityId);
        mParams.put("httpStatus", httpStatus);
        mParams.put("pushUrl", pushUrl);
        mParams.put("errorMsg", errorMsg);
        mParams.put("pushCode", pushCode);
        mParams.put("logType", logType);
        mParams.put("reason", reason);
    }

    @Override
    protected void onTick() {
        // A copy goes out because reportUgcLog adds the recorder counters to the map it is given;
        // the stored map thus keeps only the caller's fields, and a tick with no report info sends
        // no counters.
        RequestHelper.getInstance().reportUgcLog(new HashMap<String, String>(mParams), mController,
                new ReportUgcSuccessCallback(this), new ReportUgcErrorCallback(this));
    }
}
