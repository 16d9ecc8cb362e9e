/*
 * Mutable bean for one offline message. Callers fill it through setters and read it back, and
 * toString gives a short log form.
 */
package com.letv.push.model;

/**
 * One message of an offline batch as handed to the app (msgType 1 is a notification).
 */
public class OfflineMsgModel {
    private String data;
    /**
     * msgLevel and overWrite are stored as given, and nothing here checks their range.
     */
    private int msgLevel;
    private int msgType;
    private int overWrite;
    private String msgId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getMsgLevel() {
        return msgLevel;
    }

    public void setMsgLevel(int msgLevel) {
        this.msgLevel = msgLevel;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getOverWrite() {
        return overWrite;
    }

    public void setOverWrite(int overWrite) {
        this.overWrite = overWrite;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // The log form leaves out msgLevel and overWrite and prints data in full.
        return "OfflineMsgModel{msgId:" + msgId + ",msgType:" + msgType + ",data:" + data + "}";
    }
}
