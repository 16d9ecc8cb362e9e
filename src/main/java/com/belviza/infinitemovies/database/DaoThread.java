/*
 * Gives DAO writes one background thread with its own message queue, so posted Runnables run one
 * by one in post order. The Handler is built after Looper.prepare on that thread, which binds it
 * to that thread's queue. The field is volatile so the spinning post sees the write made in run.
 */
package com.belviza.infinitemovies.database;

import android.os.Handler;
import android.os.Looper;

/**
 * Looper thread; post waits until run has made the handler.
 */
public class DaoThread extends Thread {
    private volatile Handler handler;

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
        super.run();
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        while (handler == null) {
            Thread.yield();
        }
        handler.post(runnable);
    }
}
