/*
 * The program detail that LiveInfoRequest maps with Gson from the response's data object, so field
 * names must match the JSON keys. Its lookup methods find the stream to play by searching the
 * activity's machines for the program's streamId. If that fails, they fall back to the first
 * stream of the first machine that has any.
 */
package com.ixdeto.sdk.player.manager.bean;

import java.io.Serializable;

/**
 * Detail of a program as the player reads it.
 */
public class LiveInfo implements Serializable {
    private int sourceType;
    private int ugcStatus;
    private ActivityInfo activityInfo;
    private VideoInfo videoInfo;
    private int machineCount;
    private String mainScreenStreamId;
    private String streamId;
    private String streamId2;
    private String liveId;
    private String liveTitle;
    private String liveDes;
    private String avatarName;
    private String avatarUrl;
    private String userId;
    private int isReport;

    public int getSourceType() {
        return sourceType;
    }

    public int getUgcStatus() {
        return ugcStatus;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getMachineCount() {
        return machineCount;
    }

    public String getMainScreenStreamId() {
        return mainScreenStreamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamId2() {
        return streamId2;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getLiveDes() {
        return liveDes;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsReport() {
        return isReport;
    }

    /**
     * The stream of the program's own stream id, else the first stream of the activity.
     */
    public Streams getStreamByActivityInfo() {
        // A null streamId makes this lookup return null, which leads into the fallback below.
        Streams stream = getStreamByActivityInfo(streamId);
        // Machines with a null or empty stream list are skipped: with lists [] and [A, B] the
        // result is A. If no machine has streams, the result stays null.
        if (stream == null && activityInfo != null && activityInfo.getLivesList() != null) {
            for (Lives lives : activityInfo.getLivesList()) {
                if (lives.getStreamList() != null && !lives.getStreamList().isEmpty()) {
                    return lives.getStreamList().get(0);
                }
            }
        }
        return stream;
    }

    public Streams getStreamByActivityInfo(String id) {
        // A null id, activity or list gives null instead of throwing.
        if (id == null || activityInfo == null || activityInfo.getLivesList() == null) {
            return null;
        }
        for (Lives lives : activityInfo.getLivesList()) {
            if (lives.getStreamList() != null) {
                for (Streams stream : lives.getStreamList()) {
                    // Calling equals on the non-null id skips streams with a null id; the first
                    // match in machine order wins.
                    if (id.equals(stream.getStreamId())) {
                        return stream;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the VideoInfo as stored, possibly null, without any search.
     */
    public VideoInfo getStreamByVideoInfo() {
        return videoInfo;
    }
}
