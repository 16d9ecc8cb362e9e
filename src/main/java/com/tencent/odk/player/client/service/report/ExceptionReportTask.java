/*
 * Runs on the OdkManager handler thread to wrap a caller's Throwable in an ErrorEvent of type
 * USER_EXCEPTION, serialise it and pass the JSON to OdkManager.sendEvent. Like CustomEventTask, it
 * is skipped until initialization has succeeded, and it refuses events over the configured byte
 * limit.
 */
package com.tencent.odk.player.client.service.report;

import com.tencent.odk.player.client.repository.ReportSettings;
import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.service.event.ErrorEvent;
import com.tencent.odk.player.client.service.event.ErrorType;
import com.tencent.odk.player.client.util.PlayerLog;

class ExceptionReportTask implements Runnable {

    final OdkManager manager;
    final Throwable throwable;

    ExceptionReportTask(OdkManager manager, Throwable e) {
        this.manager = manager;
        this.throwable = e;
    }

    @Override
    public void run() {
        if (!manager.initialized.get()) {
            return;
        }
        try {
            ErrorEvent event = new ErrorEvent(OdkManager.appContext,
                    ErrorType.USER_EXCEPTION, throwable.getMessage(), throwable, null);
            String data = event.toJson();
            // The limit is measured in encoded bytes of the JSON, not in characters.
            int size = data.getBytes().length;
            // Oversized reports are not truncated: they are dropped, and only their description
            // goes to ErrorReporter as 3001.
            if (size > ReportSettings.getMaxEventSize(OdkManager.appContext)) {
                PlayerLog.error("reportException exception is too long "
                        + throwable.toString());
                ErrorReporter.reportError(
                        OdkManager.appContext,
                        null,
                        3001,
                        "reportException too long "
                                + throwable.toString() + " msg:" + throwable.getMessage());
            } else {
                // 发送给服务器
                manager.sendEvent(OdkManager.appContext, data);
            }
        } catch (Throwable e) {
            // Failures while building or sending the event become an 8001 report instead of
            // escaping to the handler thread.
            PlayerLog.error("reportException", e);
            ErrorReporter.reportError(OdkManager.appContext, e, 8001,
                    "reportException " + e.toString());
        }
    }
}
