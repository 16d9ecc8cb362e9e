/*
 * Collects tracking data for one event: source, channel, category and title, start and end times,
 * duration and position, plus referrer, page URL and an extra string. The numeric fields start at
 * 0 and referrer, pageUrl and extra start as empty strings, while the id, name and title fields
 * start null. Unlike the other beans here it does not implement Response.
 */
package com.belviza.infinitemovies.model;

public class TrackInfo {
    private String sourceId;
    private String sourceName;
    private String channelId;
    private String channelName;
    private String categoryId;
    private String title;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Nothing here derives a value: duration is stored on its own and is not computed from
     * startTime and endTime.
     */
    private long duration = 0;
    private long position = 0;
    /**
     * Because of these empty-string defaults, the three getters return non-null text unless a
     * setter is given null.
     */
    private String referrer="";
    private String pageUrl="";
    private String extra="";

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The answer came back: the request's end. */
    public void setResponseTime(long responseTime) {
        // Writes the same endTime field as setEndTime, so whichever of the two runs last decides
        // the value.
        this.endTime = responseTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }


}
