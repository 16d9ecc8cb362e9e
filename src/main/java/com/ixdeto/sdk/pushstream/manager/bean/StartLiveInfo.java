/*
 * Filled by LetvBaseBean.parse from the data object of a createProgram or startPushProgram answer.
 */
package com.ixdeto.sdk.pushstream.manager.bean;

/**
 * Answer of the create or start program command: the room and the url to push to.
 */
public class StartLiveInfo extends LetvBaseBean {
    /**
     * Stays -1 when the answer's data carries no roomId.
     */
    public int roomId = -1;
    public String pushurl;
    public String sid;
    public String uid;
    public String activityId;
    public String streamId;
    public String streamId1;
    public String streamId2;
    public int sourceType;
    public String likeIconUrl;
    public String likeIconMd5;
}
