package com.letv.upload.config;

import android.content.Context;

/**
 * Stand-in for the Letv cloud upload SDK's timing record.
 */
public class LetvUploadSetting {

    public static void setTimeCost(Context context, String key, long startTime, long endTime) {
        context.getSharedPreferences("letv_upload", Context.MODE_PRIVATE).edit().putLong(key, endTime - startTime).apply();
    }
}
