/*
 * A plain address and priority pair. RequestVideoUrlTask gives a followed redirect 0 and the
 * address it asked for the next number.
 */
package com.lanvezo.app.util;

/**
 * A server that serves a stream, with its priority (lower first).
 */
public class CdnInfo {
    public String url;
    public int priority;

    public CdnInfo(String url, int priority) {
        this.url = url;
        this.priority = priority;
    }
}
