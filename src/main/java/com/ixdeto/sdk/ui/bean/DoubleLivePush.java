/*
 * Serializable record of one double-live push message, with accessors that store and return values
 * unchanged. It names the acting user (uid, uName, uPic, uRole), the program (pId, pName), the
 * inviting user (inviteUid, inviteUname) and a stream id. It also holds an int action code and a
 * long date. Accessors of the fields with one-letter prefixes are spelled getpId, getuName and so
 * on, after the field names.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A double live message pushed to the room.
 */
public class DoubleLivePush implements Serializable {
    /**
     * An int code that this class does not interpret.
     */
    private int action;
    private String uid;
    private String pId;
    private String pName;
    private String uName;
    private String uPic;
    /**
     * An int code like action, set independently of it.
     */
    private int uRole;
    /**
     * A long kept as given; no unit is checked or converted here.
     */
    private long date;
    private String doc;
    /**
     * The inviting user is kept separately from uid, so a push can name both the actor and the
     * inviter.
     */
    private String inviteUid;
    private String inviteUname;
    private String streamId;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getuPic() {
        return uPic;
    }

    public void setuPic(String uPic) {
        this.uPic = uPic;
    }

    public int getuRole() {
        return uRole;
    }

    public void setuRole(int uRole) {
        this.uRole = uRole;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(String inviteUid) {
        this.inviteUid = inviteUid;
    }

    public String getInviteUname() {
        return inviteUname;
    }

    public void setInviteUname(String inviteUname) {
        this.inviteUname = inviteUname;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
