/*
 * Time values for the pre-roll play count and the log upload: both intervals are one day in
 * milliseconds, and the reset time is midnight of the current day in the device's default time
 * zone.
 */
package com.valsaro.player.util;

import java.util.Calendar;

/**
 * 广告与日志的时间配置
 */
public class AdConfig {

    /** 前贴播放次数清零的间隔：一天 */
    public static final long RESET_INTERVAL = 24 * 3600 * 1000L;
    /** sbd 日志的最小上报间隔：一天 */
    public static final long NETWORK_LOG_INTERVAL = 24 * 3600 * 1000L;

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** 当天零点，作为播放次数的清零时间 */
    public static long getCurrentResetTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
