package com.letv.upload.impl;

import android.content.Context;

/**
 * Stand-in for an upload of the Letv cloud upload SDK: what to upload.
 */
public class UploadJob {
    private int vid;

    public UploadJob(Context context) {
    }

    public void setId(String id) {
    }

    public void setType(int type) {
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setTitle(String title) {
    }

    public void setThumbnailPath(String thumbnailPath) {
    }
}
