/*
 * A fixed set of worker threads takes RequestTask objects from a shared linked-list queue and runs
 * them, optionally re-queuing tasks that fail. The queue is both the lock and the wait/notify
 * monitor. submit, cancel and resume synchronise on it, and each worker waits on it with a timeout
 * while the queue is empty or the pool is paused. Workers start in the constructor, so a pool is
 * live as soon as it is built. shutdown ends the worker loops and drops queued tasks.
 */
package com.belviza.infinitemovies.request;

import java.util.HashSet;
import java.util.LinkedList;

public class ThreadPool2 {

    private ThreadPoolOptions options;
    private LinkedList<RequestTask> taskQueue = null;
    /**
     * Holds each task while its execute runs; this set is guarded by its own lock.
     */
    private HashSet<RequestTask> runningTasks = null;
    private Worker[] workers;
    private boolean paused;

    ThreadPool2(ThreadPoolOptions options) {
        if (options == null) {
            throw new NullPointerException("ThreadPoolOptions is null");
        }
        this.options = options;
        taskQueue = new LinkedList<RequestTask>();
        runningTasks = new HashSet<RequestTask>();


        // Creates one worker and one thread per configured count. The threads start at once and
        // are not kept in a field.
        workers = new Worker[options.getThreadCount()];
        for (int i = 0; i < options.getThreadCount(); i++) {
            workers[i] = new Worker();
            Thread t = new Thread();
            t= new Thread(workers[i]);
            t.setPriority(options.getPriority());
            t.start();
        }
    }

    public boolean submit(RequestTask task) {
        synchronized (taskQueue) {
            boolean isSuc = taskQueue.offer(task);
            // Workers are woken only if at least one is idle. Otherwise a busy worker finds the
            // task at its next queue check, and the timed wait bounds the delay even without a
            // notify.
            if (isSuc && !paused) {
                for (Worker worker : workers) {
                    if (worker.idle) {
                        taskQueue.notifyAll();
                        break;
                    }
                }
            }
            return isSuc;
        }
    }

    /**
     * Only tasks still in the queue can be removed. A task already taken by a worker keeps
     * running, and this returns false for it.
     */
    public boolean cancel(RequestTask task) {
        synchronized (taskQueue) {
            return taskQueue.remove(task);
        }
    }

    /**
     * Each worker finishes its current task and leaves its loop at the next check. A waiting
     * worker exits at most one wait period later.
     */
    synchronized public void shutdown() {
        for (int i = 0; i < options.getThreadCount(); i++) {
            workers[i].running = false;
        }
        taskQueue.clear();
    }

    /**
     * A task that is already running continues; pausing only stops workers from taking new tasks.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        synchronized (taskQueue) {
            taskQueue.notifyAll();
        }
    }

    class Worker implements Runnable {

        public boolean running = false;
        public boolean idle = true;
        private RequestTask currentTask = null;

        @Override
        public void run() {

            running = true;
            while (running) {
                synchronized (taskQueue) {
                    // The loop ends only when the worker is stopped, or when the queue has a task
                    // and the pool is not paused. removeLast below therefore never sees an empty
                    // queue.
                    while (running && (taskQueue.isEmpty() || paused)) {
                        try {
                            taskQueue.wait(options.getWaitTime());
                            // idle turns true only after a wait returns, and stays true until the
                            // worker takes a task.
                            idle = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!running) {
                        break;
                    }
                    idle = false;
                    // submit appends at the tail and workers take from the tail, so the newest
                    // task runs first. Retried tasks go to the head and run after everything
                    // newer.
                    currentTask = taskQueue.removeLast();
                }

                if (null != currentTask && !currentTask.isCancelled()) {
                    synchronized (runningTasks) {
                        runningTasks.add(currentTask);
                    }

                    try {
                        boolean isSuc = currentTask.execute();
                        synchronized (runningTasks) {
                            runningTasks.remove(currentTask);
                        }
                        // With retry on, a task whose execute returns false is put back at the
                        // head, with no limit. An exception from execute is printed and the task
                        // is not re-queued.
                        if (!isSuc && options.isRetry()) {
                            synchronized (taskQueue) {
                                taskQueue.addFirst(currentTask);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or cancelled task is skipped, and the worker goes on to the next one.
                    continue;
                }
            }

        }
    }

}
