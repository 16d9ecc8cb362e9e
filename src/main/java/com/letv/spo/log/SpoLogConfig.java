/*
 * Holds one static path that Logger reads before every line; setting null turns file output off
 * again.
 */
package com.letv.spo.log;

/**
 * Where the player's log lines are also written; null keeps them in logcat only.
 */
public class SpoLogConfig {

    private static String sLogPath;

    public static void setLogPath(String path) {
        sLogPath = path;
    }

    public static String getLogPath() {
        return sLogPath;
    }
}
