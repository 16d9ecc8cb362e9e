/*
 * Background task that streams rawso from the API host into a temporary file, renames it on
 * success and reports the outcome to PlayerLibManager on the UI thread. Progress is pushed to the
 * manager from the download thread after every chunk. The volatile downloading flag is shared with
 * the manager. It must be set true before run starts, and clearing it from another thread stops
 * the copy at the next chunk.
 */
package com.valsaro.player.playerlib;

import com.valsaro.player.config.Constants;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从 Constants.apiHost 下载播放库文件 rawso 到指定目录
 */
class SoDownloader implements Runnable {

    /**
     * Mutable counter object handed to the manager on each progress call. Its total is -1 when the
     * server sends no content length.
     */
    static class DownloadProgress {
        long downloaded;
        long total;
    }

    private final String dir;
    private final PlayerLibManager manager;
    private volatile boolean downloading = false;

    SoDownloader(String dir, PlayerLibManager manager) {
        this.dir = dir;
        this.manager = manager;
    }

    boolean isDownloading() {
        return downloading;
    }

    void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    @Override
    public void run() {
        final boolean ok = download();
        // Cleared before the UI callback is posted, so the manager sees isDownloading as false
        // when it handles the result.
        downloading = false;
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    manager.onDownloadComplete();
                } else {
                    manager.onDownloadFailed();
                }
            }
        });
    }

    private boolean download() {
        File folder = new File(dir);
        // The result of mkdirs is ignored. If the folder cannot be made, opening the temporary
        // file throws and the method returns false.
        folder.mkdirs();
        File tmp = new File(folder, "rawso.tmp");
        try {
            // Adds a slash only when apiHost lacks one, so both forms of the host give the same
            // URL.
            String host = Constants.apiHost.endsWith("/") ? Constants.apiHost : Constants.apiHost + "/";
            HttpURLConnection conn = (HttpURLConnection) new URL(host + "playerlib/rawso").openConnection();
            final DownloadProgress progress = new DownloadProgress();
            progress.total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    // Checked after each read, so a cancel takes effect within one 8192-byte
                    // chunk.
                    if (!downloading) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    progress.downloaded += n;
                    manager.onDownloadProgress(progress);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // The file appears under its final name only after a complete copy, and a failed
            // rename counts as a failed download.
            return tmp.renameTo(new File(folder, "rawso"));
        } catch (Exception e) {
            Logger.error("PlayerlibManager", "download rawso failed: " + e);
            // Any network or I/O error discards the partial temporary file.
            tmp.delete();
            return false;
        }
    }
}
