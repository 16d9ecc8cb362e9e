/*
 * Serializable data of one program-list activity entry: text, an icon address, a numeric id and a
 * tag. Each is read and written directly without validation, and the strings stay null and id
 * stays 0 until set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * An activity entry of the program list.
 */
public class ActivityListItem implements Serializable {
    private String copyWriter;
    private String iconUrl;
    private long id;
    private String tag;

    public String getCopyWriter() {
        return copyWriter;
    }

    public void setCopyWriter(String copyWriter) {
        this.copyWriter = copyWriter;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
