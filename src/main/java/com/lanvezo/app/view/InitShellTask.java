/*
 * Runs SdkTaskManager's init on a background thread and then, on the main thread, stores the
 * result in VideoViewShell.initialized before calling the static initListener. Because the flag is
 * written first, a listener that reads it sees the new value.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvezo.app.login.SdkTaskManager;

/**
 * Initialises the SDK off the main thread, then marks the shell ready and tells the host.
 */
class InitShellTask extends AsyncTask<Object, Object, Boolean> {

    private final Context context;

    InitShellTask(Context context) {
        // Only the application context is kept, so a task still running does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return SdkTaskManager.getInstance().init(context);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        // Both the flag and the listener are static on VideoViewShell, so the result is shared by
        // every shell.
        VideoViewShell.initialized = ok;
        if (VideoViewShell.initListener != null) {
            VideoViewShell.initListener.onInitComplete(ok);
        }
    }
}
