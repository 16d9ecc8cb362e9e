/*
 * Wraps one report, with its base info, data source and event name, as a Runnable so an executor
 * or thread can send it later. run hands these to DACService.sendDirectRequest on whichever thread
 * runs it.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.dac.logclient.DataLogSource;

/** Sends one report off the calling thread. */
final class RequestTask implements Runnable {

    private final DACService service;
    private final DacBaseInfo info;
    private final DataLogSource source;
    private final String eventName;

    RequestTask(DACService service, DacBaseInfo info, DataLogSource source, String eventName) {
        this.service = service;
        this.info = info;
        this.source = source;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        DACService.sendDirectRequest(info, source, eventName);
    }
}
