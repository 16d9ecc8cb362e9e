/*
 * A lazily created singleton with no state of its own; each requestPlayAddress starts a new
 * AsyncTask that runs UrlResolver.resolve on the id.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;

import com.lanvezo.app.util.UrlResolver;

/**
 * Finds the play address of a channel off the main thread and hands it to the callback on the
 * main thread.
 */
public class PlayAuthManager {

    public interface Callback {
        void onPlayAddress(String address);
    }

    private static PlayAuthManager instance;

    public static synchronized PlayAuthManager getInstance() {
        if (instance == null) {
            instance = new PlayAuthManager();
        }
        return instance;
    }

    public void requestPlayAddress(final String id, final Callback callback) {
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return UrlResolver.resolve(id);
            }

            @Override
            protected void onPostExecute(String address) {
                // The address is passed on as resolve returned it, null included, and callback
                // must not be null.
                callback.onPlayAddress(address);
            }
        }.execute();
    }
}
