/*
 * A single worker thread that runs queued tasks one at a time in the order they were enqueued. The
 * queue has no bound, so enqueue never blocks. Tasks queue up until start is called.
 */
package com.belviza.infinitemovies.bigdata;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the queued stat tasks one after another.
 */
class StatsThread extends Thread {

    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

    void enqueue(Runnable task) {
        queue.offer(task);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            Runnable task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                // An interrupt during take ends the thread; any tasks still queued are never run.
                return;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.error("stat task failed: " + e);
            }
        }
    }
}
