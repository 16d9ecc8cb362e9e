/*
 * Process-wide pool of two fixed threads for statistics jobs; at most two run at once and the rest
 * wait in the queue.
 */
package com.letv.component.datastatistics.kaka;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static final ThreadPoolManager sInstance = new ThreadPoolManager();
    private final ExecutorService mPool = Executors.newFixedThreadPool(2);

    public static ThreadPoolManager getInstance() {
        return sInstance;
    }

    public void executeThreadWithPool(Runnable runnable) {
        mPool.execute(runnable);
    }
}
