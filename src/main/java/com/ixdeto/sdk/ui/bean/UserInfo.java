/*
 * Serializable profile of a user: a description, name, icon address and id, a role and status held
 * as text, and four int counters. The class only stores what its setters receive; it does no
 * counting, formatting or checking. Counters default to 0 and strings to null until set.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Profile of a user.
 */
public class UserInfo implements Serializable {
    /**
     * Broadcasts, followers, following and likes are plain ints, so they are 0 when never set;
     * formatting for display, such as the K and W forms, happens elsewhere.
     */
    private int broadcasts;
    private String description;
    private int followers;
    private int following;
    private int likeNum;
    private String role;
    private String status;
    private String userIconUrl;
    /**
     * Held as a String here, while the owner bean holds its user id as a long.
     */
    private String userId;
    private String userName;

    public int getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(int broadcasts) {
        this.broadcasts = broadcasts;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
