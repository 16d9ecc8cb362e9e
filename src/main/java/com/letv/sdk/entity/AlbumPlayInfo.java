/*
 * A mutable record that AlbumPlayFlow, AlbumFlowController and PlayingHandler fill during one
 * play.
 */
package com.letv.sdk.entity;

/** Times and facts of one play, in ms, for statistics: loading, ads, blocks and position. */
public class AlbumPlayInfo implements BaseEntity {
    public String mPlayUrl;
    public String mAdUrl;
    public String mUuidTimp;
    public int mCurrentState;
    public int mAdCount;
    public long videoTotalTime;
    public long currTime;
    public long currRealTime;
    public long blockTime;
    public long frontAdDuration;
    public long midDuration;
    public long midAdPlayTime;
    public long mAdsToalTime;
    public long mAdsLoadConsumeTime;
    public long mVideoLoadConsumeTime;
    public long mTotalConsumeTime;
    public long type8;
    public long type8_1;
    /**
     * Holds the request start time, then AlbumFlowController overwrites it with the elapsed ms,
     * e.g. 350 for an answer 350 ms later.
     */
    public long type14;
    public long mType15;
    public long mType17;
    public long mTypeNew3;
}
