/*
 * Plain holder for an ack's status flag and data, filled through setters.
 */
package com.letv.push.model;

/**
 * What the server's ack to a sent message carried: its status flag and any data.
 */
public class AckMsgModel {
    /**
     * Stays -1 until setTargetStatus runs, so an ack that set no status reads as -1, not 0.
     */
    private int targetStatus = -1;
    private String data;

    public int getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(int targetStatus) {
        this.targetStatus = targetStatus;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
