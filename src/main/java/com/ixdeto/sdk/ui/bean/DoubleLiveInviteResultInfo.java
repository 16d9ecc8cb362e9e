/*
 * Serializable bag of public fields used directly, without accessors. It holds two stream ids, a
 * second push address, and room, activity, program and user details.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * The double live that an accepted invitation starts.
 */
public class DoubleLiveInviteResultInfo implements Serializable {
    public String activityId;
    public String chatServer;
    public int doubleLiveStatus;
    public String letvCloudUserId;
    public int preLiveId;
    public String programId;
    public String pushurl2;
    public int roomId;
    public String streamId;
    public String streamId2;
    public String uName;
    public String uPic;
    public int uRole;
    public String uid;
}
