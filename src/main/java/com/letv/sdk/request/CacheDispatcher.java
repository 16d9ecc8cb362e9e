/*
 * Background thread that takes requests from the cache queue one at a time and hands each to a new
 * CacheDispatcher2 with the shared delivery. It loops until quit is called.
 */
package com.letv.sdk.request;

import android.os.Process;

import com.letv.sdk.request.base.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/** Answers the requests of the cache queue from their caches. */
public class CacheDispatcher extends Thread {
    private final BlockingQueue<Request<?>> cacheQueue;
    private final BlockingQueue<Request<?>> networkQueue;
    private final ResponseDelivery delivery;
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.delivery = delivery;
    }

    /**
     * The flag is set before the interrupt, so the InterruptedException from the blocked take is
     * read as a stop.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void run() {
        // Background priority keeps cache reads from competing with the main thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                Request req = cacheQueue.take();
                new CacheDispatcher2(delivery, false).dispatch(req);
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored and the loop waits on the queue again.
                if (quit) {
                    return;
                }
            }
        }
    }
}
