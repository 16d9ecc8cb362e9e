/*
 * Mutable settings for a thread pool, with a default pool name.
 */
package com.letv.component.core.async;

public class ThreadPoolOptions {
    public int priority;
    public int size;
    public long waitPeriod;
    public boolean isReplayFailTask;
    public String threadPoolName = "LetvThreadPool";
}
