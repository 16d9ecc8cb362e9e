package com.letv.upload.impl;

import android.content.Context;

import com.letv.upload.http.bean.TokenBean;

/**
 * Stand-in for an upload of the Letv cloud upload SDK: what to upload and its token.
 */
public class UploadJob {
    private String id;
    private int type;
    private int vid;
    private String title;
    private String thumbnailPath;
    private TokenBean token;

    public UploadJob(Context context) {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }
}
