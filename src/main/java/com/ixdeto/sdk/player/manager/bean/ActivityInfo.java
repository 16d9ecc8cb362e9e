/*
 * The activity part of a program detail: an int flag and the list of Lives, each listing one
 * machine's streams.
 */
package com.ixdeto.sdk.player.manager.bean;

import java.io.Serializable;

import java.util.List;

/**
 * Activity of a live: its machines and whether httpdns is used.
 */
public class ActivityInfo implements Serializable {
    private int enableLeHttpDns;
    private List<Lives> livesList;

    public int getEnableLeHttpDns() {
        return enableLeHttpDns;
    }

    public List<Lives> getLivesList() {
        return livesList;
    }
}
