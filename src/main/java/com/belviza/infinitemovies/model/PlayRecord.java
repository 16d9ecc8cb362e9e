/*
 * Holds one playback history entry: which album and episode was watched, its site and category,
 * the resume position and when it was recorded, with getDisplayName building the title shown for
 * it. Both constructors stamp time with the current clock, and the string fields isUpload and
 * poster start as "0" and empty rather than null.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class PlayRecord implements Response {

    private static final long serialVersionUID = 7798661047063447174L;
    private String aid;
    private String vid;
    private String name;
    private String url;
    private long time;
    private String episode;
    private String vt;
    private String categoryName;
    private long seekHistory;
    private String site;
    private String porder;
    private String isUpload = "0";
    private String poster = "";
    public static final String WEBSITE_TYPE = "website";
    public static final String DETAIL_TYPE = "detail";
    private String requestType;

    public PlayRecord() {
        seekHistory = 0;
        time = System.currentTimeMillis();
    }

    /**
     * Sets the fields from its arguments and stamps time with the current clock; vid and porder
     * are not set here and stay null, and isUpload and poster keep their defaults.
     */
    public PlayRecord(String name, String url, String aid, String episode, String vt,
            String categroy, long seekHistory, String requestType, String site) {
        this.name = name;
        this.aid = aid;
        this.url = url;
        this.time = System.currentTimeMillis();
        this.episode = episode;
        setCategoryName(categroy);
        setVt(vt);
        this.seekHistory = seekHistory;
        this.requestType = requestType;
        this.site = site;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getEpisode() {
        return episode;
    }

    /**
     * Builds episode from the item's porder, adding a dash and the item's subname unless themId is
     * "1", "2" or "3"; a null themId matches none of them and so gets the suffix. For porder "12"
     * and subname "Finale", themId "5" gives "12-Finale" while themId "2" gives "12".
     */
    public void setEpisode(Episode episodeItem, String themId) {
        String episodeStr = episodeItem.getPorder();
        if (!"2".equals(themId) && !"1".equals(themId) && !"3".equals(themId)) {
            episodeStr += "-" + episodeItem.getSubName();
        }
        episode = episodeStr;
    }

    /**
     * Stores the episode text as given, without the porder and subname formatting that setEpisode
     * applies.
     */
    public void setEpisodeName(String episode) {

        this.episode = episode;
    }

    /**
     * Picks the title from episode and vt: an empty episode gives just the name; vt "1" or "3"
     * puts the episode into the 第%s集 pattern after a dash; vt "4" adds the raw episode after a
     * dash; any other vt gives the name alone. For name "Show", episode "7" and vt "4" the result
     * is "Show-7".
     */
    public String getDisplayName() {
        String displayName = "";
        if ("".equals(episode)) {
            displayName = name;
        } else if (vt.equals("3") || vt.equals("1")) {
            displayName = name + "-" + String.format("第%s集", episode);
        } else if (vt.equals("4")) {
            displayName = name + "-" + episode;
        } else {
            displayName = name;
        }
        return displayName;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getSeekHistory() {
        return seekHistory;
    }

    public void setSeekHistory(long seekHistory) {
        this.seekHistory = seekHistory;
    }

    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
