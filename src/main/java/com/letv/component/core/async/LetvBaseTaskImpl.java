/*
 * Base class for tasks that run on one pool shared by every subclass and built once at class load.
 * Cancelling sets the flag and removes the task from that pool's queue.
 */
package com.letv.component.core.async;

public abstract class LetvBaseTaskImpl implements LetvBaseTask {
    public boolean isCancel = false;
    protected static LetvBaseThreadPool mThreadPool;

    static {
        ThreadPoolOptions options = new ThreadPoolOptions();
        // NORM_PRIORITY is 5, so the workers run at priority 6.
        options.priority = Thread.NORM_PRIORITY + 1;
        options.size = 3;
        options.waitPeriod = 1000;
        options.isReplayFailTask = false;
        mThreadPool = LetvThreadPoolFactory.create(options);
    }

    @Override
    public void cancel() {
        // The flag is set before removal, so a worker that has already taken this task still skips
        // it.
        isCancel = true;
        if (mThreadPool != null)
            mThreadPool.removeTask(this);
    }

    @Override
    public boolean isCancelled() {
        return isCancel;
    }
}
