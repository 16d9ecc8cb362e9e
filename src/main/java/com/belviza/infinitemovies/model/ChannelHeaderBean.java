/*
 * A response bean for one channel tab header. It holds an icon and corner icon, a default flag, a
 * name, a page, a search query, vt and a list of ChannelParams.
 */
package com.belviza.infinitemovies.model;

import java.util.List;
import com.ixvolin.http.bean.Response;

public class ChannelHeaderBean implements Response {
    private String cornerIcon;
    private String icon;
    /**
     * The default flag is a string, not a boolean, so callers test it by its text.
     */
    private String isDefault;
    private String name;
    private String page;
    /**
     * The setter stores the given list itself, not a copy, so later changes to that list show
     * here.
     */
    private List<ChannelParams> paramsList;
    private String searchQuery;
    private String vt;

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setParamsList(List<ChannelParams> paramsList) {
        this.paramsList = paramsList;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }


    public String getIcon() {
        return icon;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getName() {
        return name;
    }

    public String getPage() {
        return page;
    }

    public String getSearchQuery() {
        return searchQuery;
    }
}
