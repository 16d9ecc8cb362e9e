/*
 * Describes one subscription: its name, description, icon, source, url and list of albums, plus a
 * flag for whether it has already been shown once.
 */
package com.belviza.infinitemovies.model;

import java.util.List;
import com.ixvolin.http.bean.Response;

public class Subscription implements Response {
    private List<SubscriptionAlbum> albumList;
    private String desc;
    private String icon;
    private String name;
    private String source;
    private String url;

    public void setAlbumList(List<SubscriptionAlbum> albumList) {
        this.albumList = albumList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Not among the values the other setters fill. It starts false and changes only through
     * setFirstTimeShowed, and it is read back with getIsFirstTimeShowed.
     */
    private boolean firstTimeShowed;

    public List<SubscriptionAlbum> getAlbumList() {
        return albumList;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsFirstTimeShowed() {
        return firstTimeShowed;
    }

    public String getName() {
        return name;
    }

    public void setFirstTimeShowed(boolean firstTimeShowed) {
        this.firstTimeShowed = firstTimeShowed;
    }
}
