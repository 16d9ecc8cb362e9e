/*
 * Process-wide downloader for the video client package. download asks the callback whether to
 * start, marks a download in progress and runs fetch on a TaskExecutor pool thread. fetch streams
 * into a temporary file next to the final apk and renames it only when the copy is complete.
 * shouldContinue is called on the pool thread after every chunk, while onDownloadSuccess and
 * onDownloadError are posted to the UI thread.
 */
package com.valsaro.player.sohuvideoapp;

import com.valsaro.player.config.AppContext;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载视频客户端安装包
 */
public class AppDownloader {

    public interface DownloadCallback {
        /** 返回 false 时中止下载 */
        boolean shouldContinue(int totalBytes, int downloadBytes);

        /** downloading 表示是否已有下载在进行；返回 false 时不开始下载 */
        boolean onDownloadStart(boolean downloading);

        void onDownloadSuccess();

        void onDownloadError(String errorMsg);
    }

    private static AppDownloader instance;
    private volatile boolean downloading = false;

    public static synchronized AppDownloader getInstance() {
        if (instance == null) {
            instance = new AppDownloader();
        }
        return instance;
    }

    public File getApkFile() {
        // Fixed path in the app's internal files directory, which AppStatus also uses for its
        // availability check and for installing.
        return new File(AppContext.getContext().getFilesDir(), "videoapp.apk");
    }

    /**
     * @param quiet 静默下载（不提示），结果同样回调
     */
    public void download(final DownloadCallback callback, final String url, boolean quiet) {
        Logger.d("AppDownloader", "download " + url + ", quiet=" + quiet);
        // Whether to proceed while another download is running is left to the callback's answer.
        if (!callback.onDownloadStart(downloading)) {
            return;
        }
        downloading = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String error = fetch(callback, url);
                // Cleared before the result is posted, so a new download started from the result
                // callback sees false.
                downloading = false;
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onDownloadSuccess();
                        } else {
                            callback.onDownloadError(error);
                        }
                    }
                });
            }
        });
    }

    /** 返回 null 表示成功，否则为错误信息 */
    private String fetch(DownloadCallback callback, String url) {
        File target = getApkFile();
        // Writing to a .tmp sibling keeps a partly downloaded package from appearing under the
        // final name.
        File tmp = new File(target.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // The length is -1 when the server sends none, and it is passed to shouldContinue
            // unchanged.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int done = 0;
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // Checked after the chunk is written, so done already counts it. With two full
                    // 8192-byte reads, the second check sees 16384.
                    if (!callback.shouldContinue(total, done)) {
                        tmp.delete();
                        return "canceled";
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // A failed renameTo returns false, which becomes an error message instead of an
            // exception.
            return tmp.renameTo(target) ? null : "rename failed";
        } catch (Exception e) {
            tmp.delete();
            // The text of any exception becomes the error message passed to onDownloadError.
            return e.toString();
        }
    }
}
