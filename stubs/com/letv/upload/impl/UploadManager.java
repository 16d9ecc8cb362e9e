package com.letv.upload.impl;

import android.content.Context;

import com.letv.upload.http.bean.TokenBean;

/**
 * Stand-in for the Letv cloud upload SDK's queue: takes the jobs and their tokens; nothing is
 * sent anywhere.
 */
public class UploadManager {
    private static UploadManager sInstance;

    public static synchronized UploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadManager();
        }
        return sInstance;
    }

    public synchronized void addJob(UploadJob job) {
    }

    public synchronized void startJob(UploadJob job, TokenBean token) {
    }
}
