/*
 * Serializable record of one live with accessors that keep values as given. It holds its own
 * likeIconUrl and likeIconMd5 next to the pair in its nested program, and no code here keeps the
 * two pairs in step. The nested FixedProgramInfo can itself hold a LiveInfo, so serialization
 * follows that whole chain.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * The live of a program: its id, pictures, logo and program.
 */
public class LiveInfo implements Serializable {
    private String liveId;
    /**
     * bigPicture and picture are separate strings; setting one never changes the other.
     */
    private String bigPicture;
    private String logo;
    private String picture;
    /**
     * null until set; the getter returns the stored object, so changes made through it alter this
     * live's program.
     */
    private FixedProgramInfo program;
    private String likeIconUrl;
    private String likeIconMd5;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public FixedProgramInfo getProgram() {
        return program;
    }

    public void setProgram(FixedProgramInfo program) {
        this.program = program;
    }

    public String getLikeIconUrl() {
        return likeIconUrl;
    }

    public void setLikeIconUrl(String likeIconUrl) {
        this.likeIconUrl = likeIconUrl;
    }

    public String getLikeIconMd5() {
        return likeIconMd5;
    }

    public void setLikeIconMd5(String likeIconMd5) {
        this.likeIconMd5 = likeIconMd5;
    }
}
