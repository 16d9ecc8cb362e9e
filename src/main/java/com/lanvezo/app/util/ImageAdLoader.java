/*
 * Fetches one image over HTTP on an AsyncTask and decodes it in the background. Back on the main
 * thread, it sets the image on the view and calls the listener. The listener is read when load is
 * called, so replacing it later does not affect loads already running. Any failure, whether a
 * network error, a timeout or data that does not decode, ends in onLoadFailed, and the view is
 * left unchanged.
 */
package com.lanvezo.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an ad picture off the main thread into an image view and tells its listener how it went.
 * A GIF shows its first frame.
 */
public class ImageAdLoader {

    public interface OnLoadListener {
        void onLoadComplete();

        void onLoadFailed();
    }

    /**
     * May stay null. Loads then still set the image but report nothing.
     */
    private OnLoadListener listener;

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void load(Context context, final String url, final ImageView view, boolean isGif) {
        // Captured now, so each task reports to the listener that was set when its load began.
        final OnLoadListener l = listener;
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading are each limited to 5000 ms. A timeout throws and so
                    // becomes a failed load.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, which is reported as a
                    // failure, just like an exception.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    return bitmap;
                } catch (Exception e) {
                    return null;
                } finally {
                    // The connection is closed in both the success and the failure path.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread, so touching the view here is allowed. A failed load
                // leaves whatever picture the view already showed.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
                if (l != null) {
                    if (bitmap != null) {
                        l.onLoadComplete();
                    } else {
                        l.onLoadFailed();
                    }
                }
            }
        }.execute();
    }
}
