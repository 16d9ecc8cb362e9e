/*
 * Serializable holder of one int status, returned as set; this class gives the value no meaning.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * Follow state after a follow or unfollow.
 */
public class OperFriendInfo implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
