/*
 * Mutable record for one entry that extends EpisodeDisplayBase and carries 24 string fields, two
 * ints and one boolean. getNowepisodes, getVt, getIsend and getRating override supertype methods,
 * so a supertype reference reaches these four values. All other members are plain accessors with
 * no parsing, so numeric-looking values such as rating, episodes and playcount stay text.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class VideoItem extends EpisodeDisplayBase implements Response {
    private static final long serialVersionUID = -4293026101352388510L;

    /**
     * recname and recid have no link to name or aid here; each changes only through its own
     * setter.
     */
    private String recname;

    private String aid;

    private String recid;

    private String pic;
    private String name;
    private String subname;
    private String pich;
    private String vt;
    private String episodes;
    private String categoryname;
    private String display;
    private String themeid;
    private String showtime;
    private String rating;
    private String nowepisodes;
    private String description;
    private String playcount;
    private String playurl;
    private String isend;
    private String info;

    private String picsize;

    private String cornerColor;
    private String cornerTitle;
    /**
     * Defaults to 0 and changes only through setCurrentShowIndex.
     */
    private int currentShowIndex;
    /**
     * Separate from episodes and nowepisodes; setting any one of them never updates the others.
     */
    private String eposidesInfo;

    /**
     * Reads isInScreen, which is declared just below and starts false on every new instance.
     */
    public boolean isInScreen() {
        return isInScreen;
    }
    public void setInScreen(boolean isInScreen) {
        this.isInScreen = isInScreen;
    }
    private boolean isInScreen = false;

    public int getCurrentShowIndex() {
        return currentShowIndex;
    }

    public void setCurrentShowIndex(int currentShowIndex) {
        this.currentShowIndex = currentShowIndex;
    }
    public String getRecid() {
        return recid;
    }
    public void setRecid(String recid) {
        this.recid = recid;
    }
    public String getRecname() {
        return recname;
    }
    public void setRecname(String recname) {
        this.recname = recname;
    }

    public String getAid() {
        return aid;
    }
    public void setAid(String aid) {
        this.aid = aid;
    }
    public String getPicsize() {
        return picsize;
    }
    public void setPicsize(String picsize) {
        this.picsize = picsize;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSubname() {
        return subname;
    }
    public void setSubname(String subname) {
        this.subname = subname;
    }
    /**
     * Overrides a supertype method, so a call through a supertype reference returns this field.
     */
    @Override
    public String getNowepisodes() {
        return nowepisodes;
    }
    public void setNowepisodes(String nowepisodes) {
        this.nowepisodes = nowepisodes;
    }
    public String getPlayurl() {
        return playurl;
    }
    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }


    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPich() {
        return pich;
    }

    public void setPich(String pich) {
        this.pich = pich;
    }

    /**
     * Same override pattern: a supertype call returns this class's vt field.
     */
    @Override
    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(String themeid) {
        this.themeid = themeid;
    }

    public String getEpisodes() {
        return episodes;
    }

    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    /**
     * isend is a string, so any end test must compare text rather than a boolean.
     */
    @Override
    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }


    /**
     * Returned as the raw string, with no numeric range or format enforced.
     */
    @Override
    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Kept as a string, so text ordering puts "9" after "10" unless the value is parsed.
     */
    public String getPlaycount() {
        return playcount;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * cornerColor and cornerTitle are independent, so either may be null while the other is set.
     */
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

    public String getEposidesInfo() {
        return eposidesInfo;
    }

    public void setEposidesInfo(String eposidesInfo) {
        this.eposidesInfo = eposidesInfo;
    }

    /**
     * An int, unlike the string type fields of ItemDetail and ParamBundle, and 0 until setType
     * runs.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
