/*
 * Success listener for the UGC report request, tied to a ReportUgcTimer. onSuccess ignores the
 * result.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import com.ixdeto.sdk.core.common.callback.LetvCallback;

class ReportUgcSuccessCallback implements LetvCallback.OnLetvSuccessListener{
    final ReportUgcTimer timer;
    ReportUgcSuccessCallback(ReportUgcTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onSuccess(Object result) {
    }
}
