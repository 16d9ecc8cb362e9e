/*
 * Builds ThreadPool2 instances, using shared default options when given null.
 */
package com.belviza.infinitemovies.request;

public class ThreadPoolFactory {

    /**
     * Normal priority 5, ten workers, a 100 ms wait between queue checks and no retry. Every pool
     * created with null options shares this one object.
     */
    private static final ThreadPoolOptions defaultOptions = new ThreadPoolOptions();

    static {
        defaultOptions.setPriority(5);
        defaultOptions.setThreadCount(10);
        defaultOptions.setWaitTime(100);
        defaultOptions.setRetry(false);
    }

    public static ThreadPool2 create(ThreadPoolOptions options) {
        return createPool(options);
    }


    private static ThreadPool2 createPool(ThreadPoolOptions options) {
        if (null == options) {
            options = defaultOptions;
        }
        return new ThreadPool2(options);
    }
}
