/*
 * Record of one statistics report, set by the constructor; fields stay public and writable.
 */
package com.letv.component.datastatistics.bean;

/** One stats report: its nonce, the url that carries it and when it was made. */
public class ReportInfo {
    public String nonce;
    public String url;
    public long time;

    public ReportInfo(String nonce, String url, long time) {
        this.nonce = nonce;
        this.url = url;
        this.time = time;
    }
}
