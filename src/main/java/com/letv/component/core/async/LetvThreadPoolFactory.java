/*
 * Builds thread pools and falls back to one shared default options object when none is given.
 */
package com.letv.component.core.async;

public class LetvThreadPoolFactory {

    private static final ThreadPoolOptions defaultOptions = new ThreadPoolOptions();
    static {
        defaultOptions.priority = Thread.NORM_PRIORITY;
        defaultOptions.size = 1;
        defaultOptions.waitPeriod = 100;
        defaultOptions.isReplayFailTask = false;
    }

    public static LetvBaseThreadPool create(ThreadPoolOptions options) {
        return initialize(options);
    }

    private static LetvBaseThreadPool initialize(ThreadPoolOptions options) {
        if (options == null)
            options = defaultOptions;
        LetvBaseThreadPool poolInstance = new LetvBaseThreadPool(options);
        return poolInstance;
    }
}
