/*
 * Plain settings holder for building a thread pool; BaseTask fills one with max size 6, core size
 * 5, keep-alive 1000 and no core timeout before passing it to ThreadPoolFactory.create.
 */
package com.belviza.infinitemovies.request;

public class ThreadPoolOptions {

    /**
     * Both sizes and keepAlive default to 0 until set.
     */
    private int maxSize;
    private int coreSize;
    private int keepAlive;
    private boolean allowCoreTimeout;

    public int getCoreSize() {
        return coreSize;
    }

    public void setCoreSize(int core_size) {
        this.coreSize = core_size;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int max_size) {
        this.maxSize = max_size;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keep_live) {
        this.keepAlive = keep_live;
    }

    public boolean isAllowCoreTimeout() {
        return allowCoreTimeout;
    }

    public void setAllowCoreTimeout(boolean allow_core_timout) {
        this.allowCoreTimeout = allow_core_timout;
    }

    // unset, a pool's threads run at normal priority and its idle workers look again every 100 ms
    private int priority = Thread.NORM_PRIORITY;
    private int waitTime = 100;
    private boolean retry;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** the pool's thread count is its max size */
    public int getThreadCount() {
        return maxSize;
    }

    /**
     * Writes maxSize, so setThreadCount and setMaxSize overwrite each other and the last call
     * wins.
     */
    public void setThreadCount(int threadCount) {
        this.maxSize = threadCount;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
