/*
 * Subclasses supply the url and the parser; downloaDatas runs the request in an AsyncTask, parsing
 * on the background thread, and onPostExecute routes a null result to httpFailHandler and anything
 * else to httpSucessHandler.
 */
package com.zalnera.android.sdk.manager;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A request whose answer a subclass parses: from the url createUri makes (downloaDatas) or from
 * a file of the assets (loadAsset). The handler hears of the result on the main thread.
 */
public abstract class HttpFactoryBase {

    /**
     * Applies to both connecting and reading: 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Read when the task finishes, so a handler set after downloaDatas but before the answer still
     * hears of it.
     */
    HttpEventHandler httpEventHandler;

    public void setHttpEventHandler(HttpEventHandler handler) {
        httpEventHandler = handler;
    }

    /** The url of the request for these arguments. */
    protected abstract String createUri(Object... args);

    /** The result of the answer; null when it can't be used. */
    protected abstract Object analysisContent(InputStream in) throws Exception;

    public void downloaDatas(Object... args) {
        // createUri runs on the calling thread; only the connection and parsing run in the
        // background.
        new HttpTask(this).execute(createUri(args));
    }

    public void loadAsset(Context context, String fileName) {
        new AssetLoadTask(this, (byte) 0).execute(context, fileName);
    }

    private static final class HttpTask extends AsyncTask<String, Void, Object> {
        private final HttpFactoryBase factory;

        HttpTask(HttpFactoryBase factory) {
            this.factory = factory;
        }

        @Override
        protected Object doInBackground(String... urls) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urls[0]).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                // Any status but 200 counts as failure, and the body is not read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The stream is closed before the disconnect in the finally.
                try (InputStream in = conn.getInputStream()) {
                    return factory.analysisContent(in);
                }
            } catch (IOException e) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            HttpEventHandler handler = factory.httpEventHandler;
            // Without a handler the result is dropped.
            if (handler == null) {
                return;
            }
            if (result == null) {
                handler.httpFailHandler();
            } else {
                handler.httpSucessHandler(result);
            }
        }
    }
}
