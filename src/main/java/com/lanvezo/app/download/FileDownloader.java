/*
 * create checks its input and the target directory. start then runs one AsyncTask that writes into
 * a .part file beside the target, renames it on success and reports on the main thread. The
 * listener field is read only when the task finishes, so a listener set after start still takes
 * effect if set before completion.
 */
package com.lanvezo.app.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file to a local path off the main thread; a file already there is not loaded
 * again.
 */
public class FileDownloader {

    public interface Listener {
        void onComplete(String localPath);

        void onFailed();
    }

    private final String localPath;
    private final String url;
    private Listener listener;

    private FileDownloader(String localPath, String url) {
        this.localPath = localPath;
        this.url = url;
    }

    /** Null when there is nothing to load or nowhere to put it. */
    public static FileDownloader create(String localPath, String url, String ext) {
        // localPath names the file without its extension. The directory is taken from it and ext
        // is appended afterwards, so a/b/clip with mp4 downloads to a/b/clip.mp4.
        if (url == null || url.length() == 0 || localPath == null) {
            return null;
        }
        File dir = new File(localPath).getParentFile();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return null;
        }
        return new FileDownloader(localPath + "." + ext, url);
    }

    public void prepare() {
        // Removes a .part file left by an earlier attempt; it does not touch a finished file.
        new File(localPath + ".part").delete();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                File file = new File(localPath);
                // Any non-empty file at the target counts as done, with no request made.
                if (file.isFile() && file.length() > 0) {
                    return true;
                }
                File part = new File(localPath + ".part");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    // This code writes the target only through this rename, so it never holds a
                    // partial download; a failed rename reports failure.
                    return part.renameTo(file);
                } catch (Exception e) {
                    // Any failure, including a timeout after 5 s connect or 10 s read, discards
                    // the partial file.
                    part.delete();
                    return false;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (listener != null) {
                    if (ok) {
                        listener.onComplete(localPath);
                    } else {
                        listener.onFailed();
                    }
                }
            }
        }.execute();
    }
}
