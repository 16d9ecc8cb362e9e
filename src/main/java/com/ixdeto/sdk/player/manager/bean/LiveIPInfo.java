/*
 * One ip field, which GetIpRequest fills from the JSON answer using Gson.
 */
package com.ixdeto.sdk.player.manager.bean;

/**
 * Answer of the httpdns request: the ip to play from.
 */
public class LiveIPInfo {
    public String ip;
}
