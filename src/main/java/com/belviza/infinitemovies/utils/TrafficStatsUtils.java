/*
 * Reports download throughput from the device-wide received-byte counter. getNetSpeed keeps the
 * last counter value in a static field and returns the difference since its previous call, so
 * calling it at a fixed interval gives a rate per interval. resetLastRxBytes sets that field to a
 * new starting value. getRxRate instead takes the earlier byte count and time from the caller.
 */
package com.belviza.infinitemovies.utils;

import android.net.TrafficStats;

/**
 * @Title: TrafficStatsUtils.java
 * @Description: 流量统计类，获取网络接收字节数
 */
public class TrafficStatsUtils {

    private static final String TAG = "TrafficStatsUtil";
    public static int INVALID_BYTES = -1;
    /**
     * Holds INVALID_BYTES until a first reading is taken or after a failure. getNetSpeed and
     * resetLastRxBytes both use it.
     */
    public static long lastRxBytes = INVALID_BYTES;// 记录当前字节数

    /**
     * 返回网络下载速度字符串，异常时返回0B/s
     *
     * @return 下载速度字符串
     */
    public static String getNetSpeed() {
        String strNetSpeed = "0B/s";
        long newBytes = 0;
        try {
            newBytes = TrafficStats.getTotalRxBytes();
            // 尚无有效记录时，以当前字节数为基准
            if (lastRxBytes == INVALID_BYTES) {
                lastRxBytes = newBytes;
            }
            long netSpeed = newBytes - lastRxBytes;
            lastRxBytes = newBytes;
            // A counter that went backwards gives 0B/s. Because of integer division, a difference
            // of 2,500 bytes shows as 2K/s and 3,000,000 bytes as 2M/s.
            if (netSpeed < 0) {
                strNetSpeed = "0B/s";
            } else if (netSpeed >= 0 && netSpeed < 1024) {
                strNetSpeed = netSpeed + "B/s";
            } else if (netSpeed >= 1024 && netSpeed < 1024 * 1024) {
                strNetSpeed = (netSpeed / 1024) + "K/s";
            } else if (netSpeed >= 1024 * 1024) {
                strNetSpeed = (netSpeed / 1024 / 1024) + "M/s";
            }
        } catch (NoClassDefFoundError e) {
            // Either failure resets the starting value, so the next call starts over from the
            // current counter.
            lastRxBytes = INVALID_BYTES;
            e.printStackTrace();
            return "0B/s";
        } catch (Exception e) {
            lastRxBytes = INVALID_BYTES;
            e.printStackTrace();
            return "0B/s";
        }
        return strNetSpeed;
    }

    /**
     * 获取下载速度（KB/秒）
     *
     * @param currentBytes 上次记录的字节数
     * @param lastTime     上次记录测速的时间
     * @return 下载速度KB/秒
     */
    public static long getRxRate(long currentBytes, long lastTime) {
        long speed = -1;
        try {
            // Divides bytes by milliseconds, which is about KB per second; 500,000 bytes over
            // 1,000 ms gives 500. The result stays -1 if an error is thrown.
            double totalTime = System.currentTimeMillis() - lastTime;
            double useBytes = TrafficStats.getTotalRxBytes() - currentBytes;
            speed = (int) (useBytes / totalTime);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speed;
    }

    /**
     * 重置lastRxBytes.
     */
    public static void resetLastRxBytes() {
        try {
            lastRxBytes = TrafficStats.getTotalRxBytes();
            // A counter reading of zero or less is treated as unavailable.
            if (lastRxBytes <= 0) {
                lastRxBytes = INVALID_BYTES;
            }
        } catch (NoClassDefFoundError e) {
            lastRxBytes = INVALID_BYTES;
            e.printStackTrace();
        } catch (Exception e) {
            lastRxBytes = INVALID_BYTES;
            e.printStackTrace();
        }
    }

}
