/*
 * Lazily creates one shared executor for priority HTTP tasks: three core threads, five at most,
 * and threads above core released after three idle seconds. Because the LinkedBlockingQueue is
 * unbounded, tasks queue rather than adding threads beyond the core three.
 */
package com.letv.push.http.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpAsyncThreadPool {
    private static final int SIZE = 3;
    private static final int MAX_SIZE = 5;
    private static ThreadPoolExecutor mPool;

    public static ThreadPoolExecutor getThreadPoolInstance() {
        if (mPool == null) {
            synchronized (HttpAsyncThreadPool.class) {
                if (mPool == null) {
                    mPool = new ThreadPoolExecutor(SIZE, MAX_SIZE, 3, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return mPool;
    }

    public static void shutdownPool() {
        if (mPool != null) {
            // shutdown still lets queued tasks finish, and clearing the field makes the next
            // getThreadPoolInstance build a fresh pool.
            mPool.shutdown();
            mPool = null;
        }
    }
}
