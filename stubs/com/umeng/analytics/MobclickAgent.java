// Stand-in for the Umeng analytics SDK (an outside event collector): events are written to the log, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.d(TAG, "start, channel " + config.channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context);
    }

    public static void onEvent(Context context, String key) {
        Log.d(TAG, "event " + key);
    }

    public static void onEvent(Context context, String key, Map<String, String> attributes) {
        Log.d(TAG, "event " + key + " " + attributes);
    }

    public static void onEventValue(Context context, String key, Map<String, String> attributes, int value) {
        Log.d(TAG, "event " + key + " " + attributes + " = " + value);
    }
}
