/*
 * Success callback for a report request. It stores the request's duration under "report" and
 * parses the response with the same request object. On an "ok" result it marks the current info as
 * reported and swaps the report icon.
 */
package com.ixdeto.sdk.ui.fragment;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.ReportInfo;
import com.ixdeto.sdk.ui.request.ReportRequest;
import com.ixdeto.sdk.ui.util.SPManager;

class ViewLiveFragment$35 implements LetvCallback.OnLetvSuccessListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$35(ViewLiveFragment fragment, long startTime, ReportRequest request) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.request = request;
    }

    private final long startTime;
    private final ReportRequest request;

    @Override
    public void onSuccess(Object result) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.mContext, "report", startTime, endTime);
        ReportInfo reportInfo = (ReportInfo) request.parser(result);
        // A null parse result, or any value other than "ok", leaves the flag unchanged. A later
        // report click then sends again, since that handler skips only when the flag is 1.
        if (reportInfo != null && reportInfo.getIsReport().equals("ok")) {
            fragment.mInfos.setIsReport(1);
            fragment.mReportIV.setImageResource(R.drawable.lehi_mini_icon_reported);
        }
    }
}
