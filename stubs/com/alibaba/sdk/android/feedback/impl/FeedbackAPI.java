// Stand-in for the Alibaba feedback SDK (an outside feedback service): keeps the app key; opening
// the feedback screen only logs, as there is no feedback server.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.util.Log;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";
    private static String appKey;

    public static void initAnnoy(Context context, String key) {
        appKey = key;
    }

    public static void openFeedbackActivity(Context context) {
        Log.d(TAG, "open feedback, app key " + appKey);
    }
}
