package com.belviza.infinitemovies.database;

import android.os.Handler;
import android.os.Looper;

/**
 * Looper thread; the handler is null until run has executed, so post called before then throws
 * NullPointerException.
 */
public class DaoThread extends Thread {
    private Handler handler;

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        // loop blocks until the looper quits, so super.run only runs after that.
        Looper.loop();
        super.run();
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
