package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class CloudData implements Response {
    private String allCloudData;
    private String mPlayUrls;

    public String getAllCloudData() {
        return allCloudData;
    }

    public String getmPlayUrls() {
        return mPlayUrls;
    }
}
