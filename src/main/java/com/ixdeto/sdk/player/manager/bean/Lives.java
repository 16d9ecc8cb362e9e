/*
 * One machine name and the streams it serves; Gson leaves the list null when the JSON has none.
 */
package com.ixdeto.sdk.player.manager.bean;

import java.io.Serializable;

import java.util.List;

/**
 * The streams of one machine of a live.
 */
public class Lives implements Serializable {
    private String machine;
    private List<Streams> streamList;

    public String getMachine() {
        return machine;
    }

    public List<Streams> getStreamList() {
        return streamList;
    }
}
