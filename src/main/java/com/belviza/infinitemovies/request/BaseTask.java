package com.belviza.infinitemovies.request;

public abstract class BaseTask implements RequestTask {

    protected static final ThreadPool2 EXECUTOR;

    // 所有任务共用的线程池
    static {
        ThreadPoolOptions options = new ThreadPoolOptions();
        options.setMaxSize(6);
        options.setCoreSize(5);
        options.setKeepAlive(1000);
        options.setAllowCoreTimeout(false);
        EXECUTOR = ThreadPoolFactory.create(options);
    }

    protected boolean cancelled = false;
    protected boolean finished = false;

    @Override
    public void cancel() {
        cancelled = true;
        if (EXECUTOR != null) {
            EXECUTOR.cancel(this);
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void cancelTask() {
        cancel();
    }

    public boolean isCanceled() {
        return isCancelled();
    }

    public boolean isTaskCanceled() {
        return isCancelled();
    }

    /** true until the request has delivered its result, failed or was cancelled */
    public boolean isRunning() {
        return !isFinished();
    }

    /** true once the request has delivered its result, failed or was cancelled */
    public boolean isFinished() {
        return finished || cancelled;
    }
}
