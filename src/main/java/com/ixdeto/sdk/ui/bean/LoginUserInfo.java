/*
 * Serializable record of the signed-in user, with accessors that store and return values
 * unchanged. It holds uid, userName, nickName, picture, email and mobile. role and status are int
 * codes not interpreted here. An error string is kept beside the user data in the same object.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * The user signed in to the live SDK.
 */
public class LoginUserInfo implements Serializable {
    private String error;
    /**
     * nickName and userName are separate fields; setting one never changes the other.
     */
    private String nickName;
    private String picture;
    /**
     * Stored and returned as plain text. Because the class is Serializable, serializing an
     * instance writes this value out too.
     */
    private String ssoToken;
    private String uid;
    private String email;
    private String mobile;
    /**
     * An int code; nothing here checks it against a range.
     */
    private int role;
    private int status;
    private String userName;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
