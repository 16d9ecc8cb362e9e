/*
 * Single shared entry point that turns the live module's events into DataReport calls. Init passes
 * the context, product code and dev flag on to DataReport. The four action senders all go through
 * action with the same fixed P1 to P3 values and the code "0", so only the ap, url and app id the
 * caller passes tell them apart. The three page-view senders likewise share pv, and only py, ct
 * and app id differ between them.
 */
package com.letv.component.datastatistics.manager;

import android.content.Context;

import com.letv.component.datastatistics.kaka.DataReport;

/** The live module's counters, sent through DataReport: clicks and counts as actions, screens as page views. */
public class LetvDatastatisticsManager {
    private static final LetvDatastatisticsManager sInstance = new LetvDatastatisticsManager();
    private final DataReport mDataReport = new DataReport();

    public static LetvDatastatisticsManager getInstance() {
        return sInstance;
    }

    public void Init(Context context, String pcode, boolean isDev) {
        mDataReport.init(context, pcode, isDev);
    }

    private void action(Context context, String ap, String curUrl, String appId) {
        // Only context, ap, appId and curUrl vary between calls; the other slots are fixed or
        // null.
        mDataReport.sendActionInfo(context, DataReport.P1, DataReport.P2, DataReport.P3, "0", ap, null, null, appId, 0, null, curUrl, null);
    }

    private void pv(Context context, String py, String ct, String appId) {
        // Only context, ct, py and appId vary; the rest are fixed or null.
        mDataReport.sendPVInfo(context, DataReport.P1, DataReport.P2, DataReport.P3, null, ct, py, null, appId, 0, null, null);
    }

    public void sendWatchLive(Context context, String ap, String curUrl, String appId) {
        action(context, ap, curUrl, appId);
    }

    public void sendWatchReplay(Context context, String ap, String curUrl, String appId) {
        action(context, ap, curUrl, appId);
    }

    public void sendConmmentCount(Context context, String ap, String curUrl, String appId) {
        action(context, ap, curUrl, appId);
    }

    public void sendLikeConunt(Context context, String ap, String curUrl, String appId) {
        action(context, ap, curUrl, appId);
    }

    public void sendWatchLivePv(Context context, String py, String ct, String appId) {
        pv(context, py, ct, appId);
    }

    public void sendWatchListPv(Context context, String py, String ct, String appId) {
        pv(context, py, ct, appId);
    }

    public void sendPushLivePv(Context context, String py, String ct, String appId) {
        pv(context, py, ct, appId);
    }
}
