/*
 * A response bean with one cloud data string and a list of play URLs.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

import java.util.ArrayList;

public class CloudData implements Response {
    private String allCloudData;
    /**
     * Starts as an empty list and is never reassigned here; the getter returns this same object,
     * so adding to it changes the bean.
     */
    private ArrayList<String> mPlayUrls = new ArrayList<String>();

    public String getAllCloudData() {
        return allCloudData;
    }

    public ArrayList<String> getmPlayUrls() {
        return mPlayUrls;
    }

    public void setAllCloudData(String allCloudData) {
        this.allCloudData = allCloudData;
    }
}
