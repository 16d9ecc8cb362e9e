/*
 * A plain bean of one video's fields as the player cloud's answer fills them;
 * AlbumPlayFlow.onPlayInfo reads its cid and duration.
 */
package com.letv.sdk.entity;

import java.util.ArrayList;

/** A video as the player cloud describes it. */
public class VideoBean implements BaseEntity {
    public long vid;
    public long pid;
    public int cid;
    public String nameCn;
    public String subTitle;
    public String singer;
    public String guest;
    public long btime;
    public long etime;
    /**
     * In seconds: AlbumPlayFlow multiplies it by 1000 for videoTotalTime in ms and keeps it
     * unchanged as the play record's total, so 125 becomes 125000 ms.
     */
    public long duration;
    public String mid;
    public String episode;
    public String porder;
    public int pay;
    public int albumPay;
    public int download;
    public String pic200_150;
    public String pic120_90;
    public String pic300_300;
    public String pic320_200;
    public int play;
    public int jump;
    public String jumptype;
    public int openby;
    public String jumpLink;
    public String brList;
    public String videoTypeKey;
    public String videoType;
    public String controlAreas;
    public int disableType;
    public boolean isDanmaku;
    public int allowVote;
    public String voteType;
    public int isComm;
    public String votePoptext;
    public String playMark;
    public ArrayList<WatchingFocusItem> watchingFocusList;
    public String drmFlag;
    public String poster960_540;
    public String poster1080_608;

    /** A paid video needs the viewer's token to play. */
    public boolean needPay() {
        // Only exactly 1 returns true; any other value, such as 0 or 2, returns false.
        return pay == 1;
    }

    /** A marked moment of the video. */
    public static class WatchingFocusItem implements BaseEntity {
        public int id;
        public String desc;
        public String pic;
        public String time;
    }
}
