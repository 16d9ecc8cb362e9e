/*
 * Sets the starting definition and sends environment and login statistics. The reporter is made
 * once, at the first report, with the product code, and kept in a static field for every later
 * report; onPlayerCreate reports a foreground environment through the same path.
 */
package com.letv.sdk.utils;

import android.content.Context;

import com.letv.component.datastatistics.kaka.DataReport;
import com.letv.sdk.LetvPlayerSDK;

/** Setup of the player at init, and the environment and login statistics it sends. */
public class PlayerConfig2 {
    public static boolean videoViewInitialized = false;
    private static DataReport sDataReport;

    public static void init() {
        videoViewInitialized = false;
    }

    /** Keeps a stored definition, else starts at level bounded by what the device decodes. */
    public static void initPlayLevel(Context context, int level, boolean isHard) {
        // Returns early when isHard differs from the SDK's default decoding choice or a level is
        // already stored, so an earlier choice is never overwritten.
        if (isHard != LetvPlayerSDK.getInstance().getDefaultHardStreamDecorder() || PlayerConfig.getInstance().hasPlayLevel()) {
            return;
        }
        // Clamps level between the SDK's default level and getSuppportTssLevel(): with those at 1
        // and 3, level 4 becomes 3 and level 0 becomes 1.
        PlayerConfig.getInstance().setPlayLevel(Math.min(Math.max(level, LetvPlayerSDK.getInstance().getDefaultLevel()),
                LetvPlayerSDK.getInstance().getSuppportTssLevel()));
    }

    public static void onPlayerCreate() {
        reportEnvStatistics(LetvPlayerSDK.getInstance().getmContext(), 0, false);
    }

    /** state 0 when the player comes to the front, 1 when it leaves; isLogin picks the login report. */
    public static void reportEnvStatistics(Context context, int state, boolean isLogin) {
        if (sDataReport == null) {
            sDataReport = new DataReport();
            // Only the first caller's context sets the reporter up; later contexts are passed to
            // the send calls only.
            sDataReport.init(context, SystemInfoUtils.getPcode(), false);
        }
        if (isLogin) {
            sDataReport.sendLoginInfo(context, DataReport.P1, DataReport.P2, null, null, null, null, null, state);
        } else {
            sDataReport.sendEnvInfo(context, DataReport.P1, DataReport.P2, String.valueOf(state));
        }
    }
}
