/*
 * Contract for pooled work: execute runs it, cancel stops it, isCancelled reports that.
 */
package com.belviza.infinitemovies.request;

public interface RequestTask {
    public boolean execute();

    public void cancel();

    public boolean isCancelled();
}
