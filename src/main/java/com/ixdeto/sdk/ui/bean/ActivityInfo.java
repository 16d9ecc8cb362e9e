/*
 * Serializable holder of an activity's fields with plain getters and setters and no checks.
 * enableLeHttpDns is an int flag. liveNum is stored on its own, so nothing keeps it equal to the
 * size of livesInfo, which stays null until set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Activity of a program: its id, lives and whether httpdns is used.
 */
public class ActivityInfo implements Serializable {
    private String activityId;
    private int enableLeHttpDns;
    private int liveNum;
    private ArrayList<LivesItemInfo> livesInfo;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getEnableLeHttpDns() {
        return enableLeHttpDns;
    }

    public void setEnableLeHttpDns(int enableLeHttpDns) {
        this.enableLeHttpDns = enableLeHttpDns;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    public ArrayList<LivesItemInfo> getLivesInfo() {
        return livesInfo;
    }

    public void setLivesInfo(ArrayList<LivesItemInfo> livesInfo) {
        this.livesInfo = livesInfo;
    }
}
