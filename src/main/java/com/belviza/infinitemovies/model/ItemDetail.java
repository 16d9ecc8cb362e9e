/*
 * Mutable record of a key, name, url, type and tags. All fields are public, so they can be set
 * directly as well as through the accessors.
 */
package com.belviza.infinitemovies.model;

import java.util.ArrayList;

public class ItemDetail {
    /**
     * Has no getter or setter and is reached only as a public field.
     */
    public String key;
    public String name;
    public String url;
    public String type;
    /**
     * Starts as null, not as an empty list.
     */
    public ArrayList<String> tags;

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
