/*
 * Describes one recommended title for display: name, album id, theme, play link, pictures, rating,
 * episode counts, stream list, share text and a corner badge. It extends EpisodeDisplayBase and
 * overrides that class's getVt, getRating, getIsend and getNowepisodes with the values stored
 * here. Every field is a plain value that is set and read back unchanged; currentShowIndex starts
 * at 0 and all other fields start null.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;
import java.util.ArrayList;

public class RecommendBase extends EpisodeDisplayBase implements Response {

    private static final long serialVersionUID = 6385379063637809925L;
    private String name;
    private String aid;
    private String themeid;
    private String playurl;
    private String display;
    private String subname;
    private String pic;
    private String pich;
    private String vt;
    private String showtime;
    private String rating;
    private String isend;
    private String episodes;
    private String nowepisodes;
    /**
     * getStreams returns this same list instance, so edits made through it change the bean.
     */
    private ArrayList<String> streams;
    private String shareTitle;
    private String sharePic;
    private String shareDesc;
    /**
     * Starts at 0; neither it nor the two corner fields appear in the toString output.
     */
    private int currentShowIndex = 0;

    private String cornerTitle;
    private String cornerColor;

    public ArrayList<String> getStreams() {
        return streams;
    }

    public int getCurrentShowIndex() {
        return currentShowIndex;
    }

    public void setCurrentShowIndex(int currentShowIndex) {
        this.currentShowIndex = currentShowIndex;
    }

    public String getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(String cornerColor) {
        this.cornerColor = cornerColor;
    }

    public String getCornerTitle() {
        return cornerTitle;
    }

    public void setCornerTitle(String cornerTitle) {
        this.cornerTitle = cornerTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSharePic() {
        return sharePic;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    /**
     * Stores the caller's list directly, so later changes to that list are seen here.
     */
    public void setStreams(ArrayList<String> streams) {
        this.streams = streams;
    }

    public String getName() {
        return name;
    }

    /**
     * Lists the data fields in declaration order but leaves out currentShowIndex, cornerTitle and
     * cornerColor, so two beans that differ only in those print the same.
     */
    @Override
    public String toString() {
        return "RecommendBase{" +
                "name='" + name + '\'' +
                ", aid='" + aid + '\'' +
                ", themeid='" + themeid + '\'' +
                ", playurl='" + playurl + '\'' +
                ", display='" + display + '\'' +
                ", subname='" + subname + '\'' +
                ", pic='" + pic + '\'' +
                ", pich='" + pich + '\'' +
                ", vt='" + vt + '\'' +
                ", showtime='" + showtime + '\'' +
                ", rating='" + rating + '\'' +
                ", isend='" + isend + '\'' +
                ", episodes='" + episodes + '\'' +
                ", nowepisodes='" + nowepisodes + '\'' +
                ", streams=" + streams +
                ", shareTitle='" + shareTitle + '\'' +
                ", sharePic='" + sharePic + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                '}';
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(String themeid) {
        this.themeid = themeid;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Overrides the base class's getter, so any call to getVt on this object, including calls made
     * from EpisodeDisplayBase, receives this field.
     */
    @Override
    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    /**
     * Same override pattern: calls to getRating on this object, from the base class too, return
     * this string unchanged.
     */
    @Override
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Calls to getIsend on this object, including calls from the base class, return this field,
     * which is null until setIsend runs.
     */
    @Override
    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getEpisodes() {
        return episodes;
    }

    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    /**
     * Calls to getNowepisodes on this object resolve here and return the stored string as it is.
     */
    @Override
    public String getNowepisodes() {
        return nowepisodes;
    }

    public void setNowepisodes(String nowepisodes) {
        this.nowepisodes = nowepisodes;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getPich() {
        return pich;
    }

    public void setPich(String pich) {
        this.pich = pich;
    }
}
