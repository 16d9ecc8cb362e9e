package com.belviza.infinitemovies.download;

import android.text.TextUtils;

import com.belviza.infinitemovies.model.TypeItem;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.utils.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: finds the file's address (given, cloud disk, or the video's stream by clarity),
 * fetches it into the destination folder on its own thread, resuming what is on disk, and
 * reports progress to its listener.
 */
public class DownloadJob {

    private static final String TAG = "DownloadJob";

    public static final int STATUS_PAUSE = 0;
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_COMPLETE = 4;

    /** exceptionType: why the job stopped */
    public static final int EXCEPTION_NONE = 0;
    public static final int EXCEPTION_NETWORK = 1;
    public static final int EXCEPTION_NO_SPACE = 2;
    public static final int EXCEPTION_URL = 3;
    public static final int EXCEPTION_FILE = 4;

    private final DownloadEntity entity;
    private String mDestination;
    private DownloadJobListener listener;
    private volatile int status = STATUS_WAIT;
    private int exceptionType = EXCEPTION_NONE;
    private int index;
    private long downloadedSize;
    private long totalSize;
    private String rate = "0KB/s";
    private boolean isAllow3GDownload;
    private int lastConnectivityState;
    private Thread worker;

    public DownloadJob(DownloadEntity entity, String destination) {
        this.entity = entity;
        this.mDestination = destination;
        if (entity.getSaveName() == null) {
            entity.setSaveName(DownloadHelper.getSaveName(entity.getMid() + "_" + entity.getIndex()));
        }
    }

    public synchronized void start() {
        if (status == STATUS_DOWNLOADING || status == STATUS_COMPLETE) {
            return;
        }
        status = STATUS_DOWNLOADING;
        exceptionType = EXCEPTION_NONE;
        if (listener != null) {
            listener.downloadStarted(this);
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "download-" + entity.getMedianame());
        worker.start();
    }

    /** stops the job for a reason other than the user (network, storage) */
    public void pauseOnOther(int exceptionType) {
        this.exceptionType = exceptionType;
        status = STATUS_PAUSE;
        if (listener != null) {
            listener.downloadOnPause(this);
        }
    }

    /** the address the page sniffing found for an out-site video: download from it */
    public void parseSniffResult(String url) {
        entity.setDownloadUrl(url);
        status = STATUS_WAIT;
        start();
    }

    public void handlerOutSiteDownError() {
        fail(EXCEPTION_URL);
    }

    private void download() {
        try {
            String url = resolveUrl();
            if (TextUtils.isEmpty(url)) {
                fail(EXCEPTION_URL);
                return;
            }
            File file = new File(DownloadHelper.getAbsolutePath(entity, mDestination));
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            downloadedSize = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (downloadedSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                fail(EXCEPTION_URL);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                downloadedSize = 0;
            }
            totalSize = downloadedSize + conn.getContentLength();
            entity.setFileSize(totalSize);
            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            out.seek(downloadedSize);
            byte[] buffer = new byte[8192];
            long begin = System.currentTimeMillis();
            long startSize = downloadedSize;
            int n;
            try {
                while (status == STATUS_DOWNLOADING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloadedSize += n;
                    long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                    rate = ((downloadedSize - startSize) * 1000 / 1024 / elapsed) + "KB/s";
                    if (listener != null) {
                        listener.downloadOnDownloading(this);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (status != STATUS_DOWNLOADING) {
                return;
            }
            status = STATUS_COMPLETE;
            rate = "0KB/s";
            if (listener != null) {
                listener.downloadEnded(this);
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, "download failed: " + e);
            fail(EXCEPTION_NETWORK);
        }
    }

    private String resolveUrl() {
        if (!TextUtils.isEmpty(entity.getDownloadUrl())) {
            return entity.getDownloadUrl();
        }
        DownloadRequestManager requestManager = new DownloadRequestManager();
        String url = null;
        if (!TextUtils.isEmpty(entity.getCloudId())) {
            url = requestManager.getCloudDiskDownloadUrl(entity);
        } else if (!TextUtils.isEmpty(entity.getLVideoMid())) {
            TypeMap streams = requestManager.getDownloadData(entity);
            TypeItem item = streams == null ? null : streams.get(entity.getCurrClarity());
            url = item == null ? null : item.getUrl();
        }
        entity.setDownloadUrl(url);
        return url;
    }

    private void fail(int exceptionType) {
        this.exceptionType = exceptionType;
        status = STATUS_ERROR;
        if (listener != null) {
            listener.downloadPaused(this);
        }
    }

    public boolean isCurrentPathExist() {
        return mDestination != null && new File(mDestination).exists();
    }

    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) (downloadedSize * 100 / totalSize);
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public int getStatus() {
        return status;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getRate() {
        return rate;
    }

    public boolean getIsAllow3GDownload() {
        return isAllow3GDownload;
    }

    public void setIsAllow3GDownload(boolean isAllow3GDownload) {
        this.isAllow3GDownload = isAllow3GDownload;
    }

    public int getLastConnectivityState() {
        return lastConnectivityState;
    }

    public void setLastConnectivityState(int lastConnectivityState) {
        this.lastConnectivityState = lastConnectivityState;
    }

    public String getmDestination() {
        return mDestination;
    }

    public void setmDestination(String mDestination) {
        this.mDestination = mDestination;
    }

    public void setListener(DownloadJobListener listener) {
        this.listener = listener;
    }
}
