/*
 * Runs on the OdkManager handler thread to turn a custom event name, an id array and Properties
 * into CustomEvent JSON, then hands that JSON to OdkManager.sendEvent. It does nothing until
 * InitTask has set the manager's initialized flag, and it drops any event whose JSON is larger
 * than the configured byte limit.
 */
package com.tencent.odk.player.client.service.report;

import com.tencent.odk.player.client.repository.ReportSettings;
import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.service.event.CustomEvent;
import com.tencent.odk.player.client.util.PlayerLog;

import java.util.Properties;

class CustomEventTask implements Runnable {

    final OdkManager manager;
    final String eventName;
    final String[] eventIds;
    final Properties properties;

    CustomEventTask(OdkManager manager, String event_name, String[] ids, Properties properties) {
        this.manager = manager;
        this.eventName = event_name;
        this.eventIds = ids;
        this.properties = properties;
    }

    @Override
    public void run() {
        // The flag also stays false when InitTask failed, so events posted in that state are
        // silently discarded.
        if (!manager.initialized.get()) {
            return;
        }
        try {
            CustomEvent event = new CustomEvent(OdkManager.appContext, eventName,
                    eventIds, properties);
            String json = event.toJson();
            // Size is counted in encoded bytes, not characters: under Android's default UTF-8, a
            // Chinese character adds 3.
            int size = json.getBytes().length;
            if (size > ReportSettings.getMaxEventSize(OdkManager.appContext)) {
                PlayerLog.error("trackCustomEndEvent " + eventName
                        + " too long can not report");
                ErrorReporter.reportError(OdkManager.appContext, null,
                        3001,
                        "trackCustomEndEvent " + eventName + " too long");
            } else {
                manager.sendEvent(OdkManager.appContext, json);
            }
        } catch (Throwable e) {
            // Any failure while building or sending is reported as 8001 instead of being
            // propagated, so the handler thread keeps running.
            PlayerLog.error(e.getMessage(), e);
            ErrorReporter.reportError(OdkManager.appContext, e, 8001,
                    "trackCustomEndEvent " + eventName + " " + e.toString());
        }
    }
}
