/*
 * Error listener for the UGC report request, tied to a ReportUgcTimer. A failure is only logged,
 * with its message, under the ReportUgcTimer tag.
 */
package com.ixdeto.sdk.pushstream.manager.report;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.core.http.exception.HttpException;
import com.ixdeto.sdk.core.util.DebugLog;

class ReportUgcErrorCallback implements LetvCallback.OnLetvErrorListener{
    final ReportUgcTimer timer;
    ReportUgcErrorCallback(ReportUgcTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onError(HttpException cause) {
        DebugLog.logErr("ReportUgcTimer", cause.getMessage());
    }
}
