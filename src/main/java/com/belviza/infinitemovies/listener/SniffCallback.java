/*
 * Callback that reports whether a sniff succeeded or failed, with no data.
 */
package com.belviza.infinitemovies.listener;

public interface SniffCallback {

    public void sniffSucess();

    public void sniffFail();

}
