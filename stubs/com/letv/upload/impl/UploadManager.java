package com.letv.upload.impl;

import android.content.Context;

import com.letv.upload.http.bean.TokenBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Letv cloud upload SDK's queue: keeps the jobs and their tokens; nothing is
 * sent anywhere.
 */
public class UploadManager {
    private static UploadManager sInstance;
    private final List<UploadJob> mJobs = new ArrayList<UploadJob>();

    public static synchronized UploadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadManager();
        }
        return sInstance;
    }

    public synchronized void addJob(UploadJob job) {
        mJobs.add(job);
    }

    public synchronized void startJob(UploadJob job, TokenBean token) {
        job.setToken(token);
    }

    public synchronized List<UploadJob> getJobs() {
        return new ArrayList<UploadJob>(mJobs);
    }
}
