/*
 * Lazily created singleton that offers three ways to run work: a priority queue of Tasks consumed
 * by one task thread, a HandlerThread looper for posted Runnables, and static helpers that start a
 * new thread per Runnable. Each Task computes on the task thread and delivers its result either
 * there or on the main looper through mainHandler. The canceled flag is checked before compute,
 * after compute, and again just before a main-thread delivery, so a late cancel can still suppress
 * the delivery.
 */
package com.letv.sdk.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class ThreadManager {

    private TaskThread taskThread;

    /**
     * Ordered by Task.compareTo; since the base comparePriority returns 0, base tasks all rank
     * equal and the queue does not keep their insertion order.
     */
    private final BlockingQueue<Task> taskQueue = new PriorityBlockingQueue<Task>();

    private volatile boolean quit = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static ThreadManager instance;

    private HandlerThread handlerThread;

    private Handler workerHandler;

    /**
     * The first call builds the instance, which starts both the HandlerThread and the task thread.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    private ThreadManager() {
        handlerThread = new HandlerThread("ThreadManager");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        startTaskThread();
    }

    public void add(Task<?> task) {
        // add and cancelAll share the queue's monitor so a cancel scan doesn't interleave with an
        // add; the task thread's take() does not use this lock.
        synchronized (taskQueue) {
            taskQueue.add(task);
        }
    }

    public void cancelAll(String tag) {
        synchronized (taskQueue) {
            // Only tasks still waiting in the queue are reached; a task already taken by the task
            // thread keeps running. TextUtils.equals treats two nulls as equal, so cancelAll(null)
            // cancels untagged tasks.
            for (Task<?> task : taskQueue) {
                if (task != null && TextUtils.equals(task.tag, (tag))) {
                    task.cancel();
                }
            }
        }
    }

    private void startTaskThread() {
        // quit is never set back to false, so after this call any interrupt of the new task thread
        // ends its loop.
        quit();
        taskThread = new TaskThread();
        taskThread.start();
    }

    public void quit() {
        quit = true;
        if (taskThread != null) {
            taskThread.interrupt();
        }
    }

    private class TaskThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    Task<?> task = taskQueue.take();
                    deliver(task);
                } catch (InterruptedException e) {
                    // We may have been interrupted because it was time to quit.
                    if (quit) {
                        return;
                    }
                    continue;
                } catch (RuntimeException e) {
                    // A task that throws is dropped so the worker keeps taking later tasks.
                    continue;
                }
            }
        }
    }

    private <T> void deliver(final Task<T> task) {
        if (task.canceled) {
            return;
        }
        final T result = task.compute();
        if (task.canceled) {
            return;
        }
        // With runOnMain set, delivery is posted to the main looper; otherwise it runs on the task
        // thread right after compute.
        if (task.runOnMain) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (task.canceled) {
                        return;
                    }
                    task.deliver(result);
                }
            });
        } else {
            task.deliver(result);
        }
    }

    /**
     * Runs on the HandlerThread, one Runnable at a time, separate from the task queue.
     */
    public void post(Runnable runnable) {
        workerHandler.post(runnable);
    }

    public static void runOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runOnNewThreadPriority(final Runnable runnable) {
        new Thread() {
            @Override
            public void run() {
                // The priority is set from inside the new thread so it applies to that thread; a
                // null runnable just lets the thread end.
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }.start();
    }

    /**
     * Base compute returns null and deliver does nothing; compareTo casts its argument to Task.
     */
    public static class Task<T> implements TaskCallback<T>, Comparable {

        /** 任务标记，类似于request的tag */
        public String tag;

        /** 是否被取消，非可靠机制（可能会被任务线程执行结果），如需要100%取消，请用线程方式封装 */
        public boolean canceled;

        public boolean runOnMain = false;

        public Task<T> setRunOnMain() {
            runOnMain = true;
            return this;
        }

        public Task<T> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void cancel() {
            canceled = true;
        }

        @Override
        public T compute() {
            return null;
        }

        @Override
        public void deliver(T result) {

        }

        @Override
        public int compareTo(Object another) {
            return comparePriority((Task) another);
        }

        /**
         * Returning 0 ranks every base task equal.
         */
        public int comparePriority(Task<T> another) {
            return 0;
        }
    }

    private interface TaskCallback<T> {

        public T compute();

        public void deliver(T result);

    }
}
