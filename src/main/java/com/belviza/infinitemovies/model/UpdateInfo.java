/*
 * Describes an available update: a download link, a type, a version, a needUpgrade flag and a
 * description that can be set but not read here.
 */
package com.belviza.infinitemovies.model;

import com.ixvolin.http.bean.Response;

public class UpdateInfo implements Response {
    private String link;
    private String type;
    private String version;
    /**
     * A primitive boolean, so it reads false until setNeedUpgrade(true) is called.
     */
    private boolean needUpgrade;
    private String desc;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
