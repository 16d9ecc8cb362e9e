/*
 * Serializable bag of four public fields used directly; status is an int that is not interpreted
 * here.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A viewer of a live.
 */
public class LiveLookerInfo implements Serializable {
    public String nickname;
    public String portrait;
    public int status;
    public String uid;
}
