/*
 * Serializable holder of a program owner's nickname, role, icon and id, set and read through plain
 * accessors.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * The owner of a program.
 */
public class User implements Serializable {
    private String nickName;
    /**
     * An int here, while the profile bean holds its role as a String.
     */
    private int role;
    private String userIcon;
    /**
     * A long here, while the profile bean holds its user id as a String.
     */
    private long userId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
