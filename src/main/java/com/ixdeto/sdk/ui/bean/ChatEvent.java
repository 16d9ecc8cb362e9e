/*
 * Serializable record of one room event; FixedProgramInfo also uses it for its recent comments and
 * its recent system comment. It carries the sender's uid, nickname and picture, the room id, and
 * the content or voice text. Its int action, type and version codes are not interpreted by any
 * method here. Accessors store and return values unchanged.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A chat message, join or system event of a live room.
 */
public class ChatEvent implements Serializable {
    private int action;
    private String content;
    /**
     * A long kept as given; nothing here converts it to a date or checks its unit.
     */
    private long date;
    private String nickName;
    private String picture;
    private String roomId;
    /**
     * Separate from action; the two codes are set independently and neither setter changes the
     * other.
     */
    private int type;
    private String uid;
    private int version;
    private String voice;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
