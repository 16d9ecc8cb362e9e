/*
 * Mutable record of one play: names and ids, a result string, a source, a category, an H5 flag
 * string, two loading timestamps and a reported flag. getIsMoreThan30 derives a duration check
 * from the two timestamps. resetData clears most fields so one instance can be reused for the next
 * play.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlayStatistics implements Response {
    private static final long serialVersionUID = 1L;
    private String name; // 播放影片名称
    private String vid; // 播放影片视频id
    private String aid; // 播放影片专辑id
    private String playresult; // 播放影片结果
    private String from;
    private String categoryName;// 频道名称
    private String isUserH5;// isUserH5是否是网页播放器
    /**
     * The two times are used only through their difference, which getIsMoreThan30 treats as
     * milliseconds by dividing it by 1000.
     */
    private long startLoadingTime;
    private long endLoadingTime;
    private boolean mIsReported;//如果统计上报了，下次别再报了

    public void setIsUserH5(String isUserH5){
        this.isUserH5 = isUserH5;
    }
    public String getIsUserH5(){
        return isUserH5;
    }

    public void setCategoryName(String categoryName){
        this.categoryName = categoryName;
    }

    public String getCategoryName(){
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPlayresult() {
        return playresult;
    }

    public void setPlayresult(String playresult) {
        this.playresult = playresult;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean ismIsReported() {
        return mIsReported;
    }

    public void setmIsReported(boolean mIsReported) {
        this.mIsReported = mIsReported;
    }

    public long getStartLoadingTime() {
        return startLoadingTime;
    }

    public void setStartLoadingTime(long startLoadingTime) {
        this.startLoadingTime = startLoadingTime;
    }

    public long getEndLoadingTime() {
        return endLoadingTime;
    }

    public void setEndLoadingTime(long endLoadingTime) {
        this.endLoadingTime = endLoadingTime;
    }

    //视频加载完后判断一下，视频加载是否大于30秒
    public boolean getIsMoreThan30() {
        // Integer division truncates before the comparison: a gap of 30999 gives 30 and false,
        // while 31000 gives 31 and true. If end stays 0 while start is positive, the difference is
        // negative and the result is false.
        boolean isMore = false;
        try {
            isMore = ((endLoadingTime - startLoadingTime) / 1000 > 30) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMore;
    }

    /**
     * Clears the reported flag, the name, id, result and source strings to empty, and both times
     * to zero. categoryName and isUserH5 are not touched and keep their previous values.
     */
    public void resetData() {
        mIsReported = false;
        name = "";
        vid = "";
        aid = "";
        playresult = "";
        from = "";
        startLoadingTime = 0;
        endLoadingTime = 0;
    }
}
