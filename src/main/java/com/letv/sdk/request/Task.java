/*
 * Unit of work for a priority queue: compute produces a value, deliver receives it, and cancel
 * raises a flag that both steps can check.
 */
package com.letv.sdk.request;

/** Work for ThreadManager: compute runs on its thread, deliver on the main thread when runOnMain. */
public abstract class Task<T> implements Comparable<Task<?>> {
    public String tag;
    public boolean runOnMain = true;
    /**
     * volatile so a cancel from another thread is seen by the worker.
     */
    public volatile boolean canceled;
    public int priority;

    public abstract T compute();

    public abstract void deliver(T result);

    public void cancel() {
        canceled = true;
    }

    @Override
    public int compareTo(Task<?> other) {
        // Reversed difference, so a larger priority sorts first; for example, 5 against 1 gives 1
        // - 5 = -4, placing 5 ahead.
        return other.priority - priority;
    }
}
