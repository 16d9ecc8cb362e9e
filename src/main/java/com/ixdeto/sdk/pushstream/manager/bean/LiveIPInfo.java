/*
 * Holds the httpdns answer that GetIpRequest fills; GetIpRequest overwrites httpStatus with 200
 * after parsing.
 */
package com.ixdeto.sdk.pushstream.manager.bean;

/**
 * Answer of the httpdns request: the ip to push to and the ips it chose from.
 */
public class LiveIPInfo extends LetvBaseBean {
    public int httpStatus;
    public String ip;
    public String ips;
}
