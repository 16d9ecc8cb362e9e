/*
 * Holds one search hit as twenty-two strings. These cover two ids, a name and sub name, area,
 * category and subcategory codes each with a display name, episode counts, an end flag, a rating,
 * a release date, starring names, a poster, src and subsrc, a directory, a video type name and vt.
 * Each field has a setter. Getters exist only for the name, poster, release date, starring names,
 * aid and vt.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class SearchResultItem implements Response {
    private String aid;
    /**
     * Area, category and subcategory each come as a code plus a matching name field. The setters
     * do not check that a code agrees with its name, so callers must set the pair together.
     */
    private String area;
    private String areaname;
    private String category;
    private String categoryname;
    private String directory;
    /**
     * Both episode counts are strings, so a caller that compares them as numbers has to parse them
     * first and deal with null or non-numeric values.
     */
    private String episodes;
    /**
     * globalId sits beside aid as a second identifier, but only aid has a getter, so code that
     * reads this item can identify it only by aid.
     */
    private String globalId;
    private String isend;
    private String name;
    private String nowepisodes;
    private String poster;
    private String rating;
    /**
     * A plain string with no parsing, so getReleasedate returns exactly what was set, including
     * null.
     */
    private String releasedate;
    private String src;
    private String starringname;
    private String subcategory;
    private String subcategoryname;
    private String subname;
    private String subsrc;
    private String videotypename;
    private String vt;

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setEpisodes(String episodes) {
        this.episodes = episodes;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNowepisodes(String nowepisodes) {
        this.nowepisodes = nowepisodes;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setStarringname(String starringname) {
        this.starringname = starringname;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public void setSubcategoryname(String subcategoryname) {
        this.subcategoryname = subcategoryname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setSubsrc(String subsrc) {
        this.subsrc = subsrc;
    }

    public void setVideotypename(String videotypename) {
        this.videotypename = videotypename;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }


    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public String getStarringname() {
        return starringname;
    }

    public String getAid() {
        return aid;
    }

    public String getVt() {
        return vt;
    }
}
