/*
 * Holds a topic card's name, sub name, description, picture and theme id, each with a setter. Only
 * the name, picture and theme id have getters. TopicHeader extends this class, so any change to
 * these fields or accessors also changes what a header carries.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class TopicCard implements Response {
    private String description;
    private String name;
    private String pic;
    private String subname;
    private String themeId;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }


    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getThemeId() {
        return themeId;
    }
}
