/*
 * Runs a subclass's doInBackground on the shared pool and hands progress and the result back to
 * the main thread. start calls onPreExecute on the caller's thread and then submits the task.
 * execute checks cancelled, computes the result and posts onPostExecute through postToMain. While
 * the task is not cancelled, publishProgress posts onProgressUpdate the same way.
 */
package com.belviza.infinitemovies.request;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask<Progress, Result> extends BaseTask {
    private Handler mainHandler;

    public BackgroundTask() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void start() {
        onPreExecute();
        EXECUTOR.submit(this);
    }

    protected void onPreExecute() {

    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
        // Marking the task cancelled makes isFinished true and stops later publishProgress calls
        // from posting, so overrides should call super.
        cancelled = true;
    }

    protected void onProgressUpdate(Progress... values) {

    }

    protected final void publishProgress(final Progress... values) {
        if (!this.cancelled) {
            postToMain(new Runnable() {

                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postToMain(Runnable runnable) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public boolean execute() {
        if (!this.cancelled) {
            final Result result = doInBackground();
            postToMain(new Runnable() {

                @Override
                public void run() {
                    if (!cancelled) {
                        onPostExecute(result);
                    }
                }
            });
            return true;
        }
        return false;
    }
}
