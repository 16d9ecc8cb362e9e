/*
 * Process-wide executor. execute runs tasks on a cached thread pool and tracks each pending Future
 * by its Runnable so cancelTask can find it, and runOnUiThread posts work to the main looper.
 */
package com.valsaro.player.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 后台任务执行器：后台线程池执行任务，runOnUiThread 回到主线程
 */
public class TaskExecutor {

    private static TaskExecutor instance;
    /**
     * A cached pool creates threads as needed, so submitted tasks do not queue behind each other.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the caller's Runnable, so submitting the same Runnable twice keeps only the later
     * Future.
     */
    private final ConcurrentHashMap<Runnable, Future<?>> futures = new ConcurrentHashMap<Runnable, Future<?>>();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(final Runnable task) {
        futures.put(task, pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Removing the entry in finally drops it whether the task returns or throws.
                    futures.remove(task);
                }
            }
        }));
    }

    /** 取消尚未开始的任务 */
    public void cancelTask(Runnable task) {
        Future<?> future = futures.remove(task);
        if (future != null) {
            // Passing false does not interrupt a running task, so this only stops a task that has
            // not started.
            future.cancel(false);
        }
    }

    public void runOnUiThread(Runnable task) {
        // Always queued, even when called from the main thread, so the task runs after the current
        // message.
        uiHandler.post(task);
    }
}
