/*
 * A lazily created singleton that formats player error and play events and hands them to one
 * DataReport, which is itself created and initialised on first use.
 */
package com.letv.datastatistics;

import android.content.Context;

import com.letv.component.datastatistics.kaka.DataReport;
import com.letv.datastatistics.util.DataStatisticsUtils;

/** The player's error and play statistics, sent through DataReport. */
public class DataStatistics {
    private static DataStatistics sInstance;
    private DataReport mDataReport;

    public static synchronized DataStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new DataStatistics();
        }
        return sInstance;
    }

    /**
     * Creates the DataReport once and reuses it for every later send; init gets the application
     * context rather than the caller's.
     */
    private DataReport report(Context context) {
        if (mDataReport == null) {
            mDataReport = new DataReport();
            mDataReport.init(context.getApplicationContext(), null, false);
        }
        return mDataReport;
    }

    public void sendErrorInfo(Context context, String p1, String p2, String code, String name, String detail, String cid, String aid,
            String vid, String zid, String type, String uuid) {
        // Builds a query-style string. name, detail and uuid go through getData, while the ids are
        // inserted as they are, so a null id appears as "null".
        String error = "code=" + code + "&name=" + DataStatisticsUtils.getData(name) + "&detail=" + DataStatisticsUtils.getData(detail)
                + "&cid=" + cid + "&aid=" + aid + "&vid=" + vid + "&zid=" + zid + "&type=" + type + "&uuid=" + DataStatisticsUtils.getData(uuid);
        report(context).sendErrorInfo(context, p1, p2, error);
    }

    /** ac is the play action (launch, play, block, end); pt the played time in s or -1. */
    public void sendPlayInfo(Context context, String p1, String p2, String ac, int pt, String vid, String url, String uuid) {
        // Only ac, pt, uuid, url and vid carry values; every other DataReport field is passed as 0
        // or null.
        report(context).sendPlayInfo(context, p1, p2, ac, 0, pt, 0, null, uuid, null, null, 0, 0, null, url, null, null, null, null,
                "vid=" + DataStatisticsUtils.getData(vid), null, null, null, null, null, null);
    }
}
