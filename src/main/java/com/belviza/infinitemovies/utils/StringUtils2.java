/*
 * Small string helpers: blank checks, formatting a millisecond duration as clock text, and mapping
 * a JSONObject to a class through Gson.
 */
package com.belviza.infinitemovies.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * @Title: StringUtils2.java
 * @Description: 字符串操作类
 */
public class StringUtils2 {

    private static final String TAG = "StringUtil";

    public static String showTag = "showtag";

    public static boolean isBlank(String checkStr) {
        // Counts null, empty text, whitespace-only text and the literal text null as blank.
        return TextUtils.isEmpty(checkStr) || (null != checkStr && "".equals(checkStr.trim()))
                || (null != checkStr && "null".equals(checkStr));
    }

    /**
     * 返回时长
     */
    public static String formatDuration(long msec) {
        // Example: 3,725,000 ms is 3725 s, which gives 01:02:05. Anything under an hour uses
        // mm:ss, so 65,000 ms gives 01:05.
        int totalSec = (int) (msec / 1000);
        int sec = totalSec % 60;
        int min = totalSec / 60 % 60;
        int hour = totalSec / 3600;

        if (hour > 0)
            return String.format("%02d:%02d:%02d", hour, min, sec);
        else
            return String.format("%02d:%02d", min, sec);
    }

    public static <T> T fromJson(Class<T> entity, JSONObject json) {
        Gson gson = new Gson();
        T result = null;
        // Any failure, including a null json, returns null instead of throwing.
        try {
            result = gson.fromJson(json.toString(), entity);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
