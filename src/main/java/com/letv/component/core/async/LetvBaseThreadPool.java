/*
 * Runs a fixed set of worker threads, all started in the constructor, that take tasks from one
 * queue guarded by the queue's own monitor. addNewTask appends at the tail and workers also take
 * from the tail, so the newest task runs first. When replay is on, failed tasks go back at the
 * head and so run after everything already queued. lock() holds every worker in its wait loop
 * until unlock() wakes them. destroyThreadPool clears the queue and asks workers to stop after
 * their current pass.
 */
package com.letv.component.core.async;

import java.util.HashSet;
import java.util.LinkedList;

public class LetvBaseThreadPool {
    private ThreadPoolOptions options;
    private LinkedList<LetvBaseTask> mTaskQueue = null;
    private ThreadUnit[] mThreadUnits;
    private HashSet<LetvBaseTask> runningSet = null;
    /**
     * While true, workers keep waiting even when tasks are queued.
     */
    private boolean lock;

    LetvBaseThreadPool(ThreadPoolOptions options) {
        if (options == null)
            throw new NullPointerException("ThreadPoolOptions is null");
        this.options = options;
        mTaskQueue = new LinkedList<LetvBaseTask>();
        runningSet = new HashSet<LetvBaseTask>();
        int size = options.size;
        mThreadUnits = new ThreadUnit[size];
        for (int i = 0; i < size; i++) {
            mThreadUnits[i] = new ThreadUnit();
            Thread mThread = new Thread(mThreadUnits[i]);
            // Example: a pool name of "net" and a size of 3 give threads "net0", "net1" and
            // "net2".
            mThread.setName(options.threadPoolName + i);
            mThread.setPriority(options.priority);
            mThread.start();
        }
    }

    public boolean addNewTask(LetvBaseTask task) {

        synchronized (mTaskQueue) {
            boolean sign = mTaskQueue.offer(task);
            // Waking is skipped while the pool is locked. Workers also recheck the queue every
            // waitPeriod ms, so a missed notify only delays a task.
            if (sign && !lock) {
                for (ThreadUnit tu : mThreadUnits) {
                    if (tu.isWait)

                    {
                        mTaskQueue.notifyAll();
                        break;
                    }
                }
            }
            return sign;
        }

    }

    public boolean removeTask(LetvBaseTask task) {
        synchronized (mTaskQueue) {
            return mTaskQueue.remove(task);
        }
    }

    public synchronized void destroyThreadPool() {
        for (int i = 0; i < this.options.size; ++i) {
            mThreadUnits[i].isRunning = false;
        }
        mTaskQueue.clear();
    }

    public void lock() {
        lock = true;
    }

    public void unlock() {
        lock = false;
        synchronized (mTaskQueue) {
            mTaskQueue.notifyAll();
        }
    }

    class ThreadUnit implements Runnable {

        public boolean isRunning = false;
        public boolean isWait = true;

        private LetvBaseTask task = null;

        public void run() {

            isRunning = true;
            while (isRunning) {
                synchronized (mTaskQueue) {

                    // The loop also repeats on timeout, so a worker leaves it only when a task is
                    // present and the pool is unlocked.
                    while (mTaskQueue.isEmpty() || lock) {
                        try {
                            mTaskQueue.wait(options.waitPeriod);
                            isWait = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    isWait = false;
                    // Taken from the tail, the same end that addNewTask appends to.
                    task = mTaskQueue.removeLast();

                }
                // A task cancelled after it left the queue, which removeTask could no longer
                // reach, is dropped here.
                if (task == null || task.isCancelled()) {
                    continue;
                }
                synchronized (runningSet) {
                    runningSet.add(task);
                }
                try {
                    boolean excuteSign = task.run();

                    synchronized (runningSet) {
                        runningSet.remove(task);
                    }
                    // A false return from run() counts as failure. addFirst puts the task at the
                    // end farthest from where workers take.
                    if (!excuteSign && options.isReplayFailTask) {
                        synchronized (mTaskQueue) {
                            mTaskQueue.addFirst(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

}
