/*
 * Runs one download on a worker thread created by start(): resolveUrl finds the address, then
 * download() either fetches an m3u8 playlist and its segments into a folder or writes one file,
 * resuming with an HTTP Range from the file's length. Status and the worker field together decide
 * which thread may still write; pauseOnOther, fail, parseSniffResult or a new start() change one
 * of them, and the old worker sees isCurrentWorker turn false and stops. Progress reaches the
 * listener on every chunk and the manager's observers at most once a second, both from the worker
 * thread; completion reaches the listener on the main thread.
 */
package com.belviza.infinitemovies.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belviza.infinitemovies.application.MoviesApplication;

import com.belviza.infinitemovies.model.TypeItem;
import com.belviza.infinitemovies.model.TypeMap;
import com.belviza.infinitemovies.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One download: finds the file's address (given, cloud disk, or the video's stream by clarity),
 * fetches it into the destination folder on its own thread, resuming what is on disk, and
 * reports progress to its listener.
 */
public class DownloadJob {

    private static final String TAG = "DownloadJob";

    /**
     * Status values aren't ordered by progress, so compare them only for equality.
     */
    public static final int STATUS_PAUSE = 0;
    public static final int STATUS_WAIT = 4;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_COMPLETE = 1;

    /** exceptionType: why the job stopped */
    public static final int EXCEPTION_NONE = 0;
    public static final int EXCEPTION_NETWORK = 1;
    public static final int EXCEPTION_NO_SPACE = 2;
    public static final int EXCEPTION_URL = 3;
    public static final int EXCEPTION_FILE = 4;

    private final DownloadEntity entity;
    private String mDestination;
    private DownloadJobListener listener;
    /**
     * Volatile because the screens read it while the worker thread and the pause calls write it.
     */
    private volatile int status = STATUS_WAIT;
    private int exceptionType = EXCEPTION_NONE;
    private int index;
    /**
     * Bytes written for a single file, segments fetched for an m3u8 download; totalSize counts in
     * the same unit.
     */
    private long downloadedSize;
    private long totalSize;
    private String rate = "0KB/s";
    private boolean isAllow3GDownload;
    private int lastConnectivityState;
    /**
     * The thread allowed to write; start() replaces it, which retires any earlier worker.
     */
    private Thread worker;
    private long lastNotified;

    public DownloadJob(DownloadEntity entity, String destination) {
        this.entity = entity;
        this.mDestination = destination;
        // Example: mid "42" at index 3 passes "42_3" to DownloadHelper.getSaveName; the entity
        // itself is changed.
        if (entity.getSaveName() == null) {
            entity.setSaveName(DownloadHelper.getSaveName(entity.getMid() + "_" + entity.getIndex()));
        }
    }

    public synchronized void start() {
        // Waiting, paused and failed jobs may start again; a running or finished one is left
        // alone.
        if (status == STATUS_DOWNLOADING || status == STATUS_COMPLETE) {
            return;
        }
        // Status and worker are both set before the thread runs, and isCurrentWorker needs the
        // lock start() holds, so the new thread passes its first check.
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
        // a reason set before (setExceptionType) stays when none is given here
        if (exceptionType != EXCEPTION_NONE) {
            this.exceptionType = exceptionType;
        }
        // The worker stops at its next chunk, once isCurrentWorker turns false; the partial file
        // stays on disk for a ranged resume.
        status = STATUS_PAUSE;
        if (listener != null) {
            listener.downloadOnPause(this);
        }
    }

    /** the address the page sniffing found for an out-site video: download from it */
    public void parseSniffResult(String url) {
        entity.setDownloadUrl(url);
        // Setting waiting retires any running worker and lets start() run again with the new
        // address.
        status = STATUS_WAIT;
        start();
    }

    public void handlerOutSiteDownError() {
        fail(EXCEPTION_URL);
    }

    private void download() {
        try {
            String url = resolveUrl();
            // No address from any source counts as an address error, unless this worker was
            // retired meanwhile.
            if (TextUtils.isEmpty(url)) {
                if (isCurrentWorker()) {
                    fail(EXCEPTION_URL);
                }
                return;
            }
            // the stream's form names the download: an m3u8 playlist and its segments fill a folder
            entity.setDownloadType(new URL(url).getPath().endsWith(".m3u8") ? "m3u8" : "mp4");
            File file = new File(DownloadHelper.getAbsolutePath(entity, mDestination));
            if ("m3u8".equals(entity.getDownloadType())) {
                fetchM3u8(url, file);
                complete();
                return;
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // The file's length is the resume point; a missing file gives 0 and no Range header.
            downloadedSize = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A timeout throws into the catch below and counts as a network error.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (downloadedSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            }
            int code = conn.getResponseCode();
            // a worker replaced while it connected leaves the counters to the new one
            if (!isCurrentWorker() || code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                if (isCurrentWorker()) {
                    fail(EXCEPTION_URL);
                }
                return;
            }
            // A full answer to a ranged request starts from byte 0, so the counter and the write
            // offset go back to 0.
            if (code == HttpURLConnection.HTTP_OK) {
                downloadedSize = 0;
            }
            // Example: 4 MB on disk and a 206 answer of 6 MB make a total of 10 MB.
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
                while (isCurrentWorker() && (n = in.read(buffer)) != -1) {
                    // Checked again under the lock start() takes, so once a new worker exists this
                    // one writes no further chunk and leaves downloadedSize alone.
                    synchronized (this) {
                        if (!isCurrentWorker()) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        downloadedSize += n;
                    }
                    long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                    // Bytes since this connection began, divided by elapsed milliseconds, as KB/s:
                    // 2,048,000 bytes in 2000 ms give 1000KB/s.
                    rate = ((downloadedSize - startSize) * 1000 / 1024 / elapsed) + "KB/s";
                    if (listener != null) {
                        listener.downloadOnDownloading(this);
                    }
                    // the download screens follow the progress, at most once a second
                    if (System.currentTimeMillis() - lastNotified >= 1000) {
                        lastNotified = System.currentTimeMillis();
                        MoviesApplication.getInstance().getDownloadManager().notifyObservers();
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // A loop left because of a pause or a replacement still reaches complete(), which
            // ignores it.
            complete();
        } catch (Exception e) {
            LogUtil.logError(TAG, "download failed: " + e);
            // A retired worker's failure is dropped so it can't overwrite the new worker's status.
            if (isCurrentWorker()) {
                fail(EXCEPTION_NETWORK);
            }
        }
    }

    /** true while this thread is the job's live worker and the job is downloading */
    private synchronized boolean isCurrentWorker() {
        return status == STATUS_DOWNLOADING && worker == Thread.currentThread();
    }

    private void complete() {
        if (!isCurrentWorker()) {
            return;
        }
        status = STATUS_COMPLETE;
        rate = "0KB/s";
        // the service's listener shows a toast and stops the service: on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.downloadEnded(DownloadJob.this);
                }
            }
        });
    }

    /** the playlist's file name in the folder of a downloaded m3u8 stream: the stream's own */
    public static String playlistName(DownloadEntity entity) {
        // Example: an address ending in /hls/index.m3u8 gives index.m3u8; downloadUrl must already
        // be set, as resolveUrl leaves it.
        return Uri.parse(entity.getDownloadUrl()).getLastPathSegment();
    }

    /** fetches the playlist, then its segments beside it, each line then naming its segment's file */
    private void fetchM3u8(String url, File folder) throws IOException {
        folder.mkdirs();
        // For m3u8 the counters count segment lines, which are the non-empty lines not starting
        // with #.
        totalSize = 0;
        downloadedSize = 0;
        File list = new File(folder, playlistName(entity));
        // Nothing here resumes: each start fetches the playlist and every segment again.
        copy(new URL(url), list);
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new FileReader(list));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
            totalSize += line.isEmpty() || line.startsWith("#") ? 0 : 1;
        }
        reader.close();
        StringBuilder playlist = new StringBuilder();
        for (String line : lines) {
            if (!isCurrentWorker()) {
                // When stopped part way, the playlist on disk keeps its remote lines.
                return;
            }
            if (!line.isEmpty() && !line.startsWith("#")) {
                // Resolved against the playlist's address: a line "seg/001.ts" in .../v/index.m3u8
                // fetches .../v/seg/001.ts, saves it as 001.ts and is rewritten as 001.ts, so the
                // folder plays on its own.
                URL segment = new URL(new URL(url), line.trim());
                line = new File(segment.getPath()).getName();
                copy(segment, new File(folder, line));
                downloadedSize++;
            }
            playlist.append(line).append('\n');
        }
        // Overwrites the fetched playlist with the local segment names; tag lines pass through
        // unchanged.
        FileWriter writer = new FileWriter(list);
        writer.write(playlist.toString());
        writer.close();
    }

    private static void copy(URL from, File to) throws IOException {
        InputStream in = from.openStream();
        FileOutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    private String resolveUrl() {
        // A stored address wins, then the cloud disk, then the video's streams; with none of the
        // three the result is null.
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
            // no clarity chosen (only letv sources have them): the first stream the answer gives
            if (item == null && streams != null && streams.getTypes().length > 0) {
                item = streams.get(streams.getTypes()[0]);
            }
            url = item == null ? null : item.getUrl();
        }
        // Stored even when null, so a later start() tries the sources again.
        entity.setDownloadUrl(url);
        return url;
    }

    private void fail(int exceptionType) {
        // Marks an error, tells the listener through downloadPaused, then tells the screens at
        // once, outside the once-a-second limit in download().
        this.exceptionType = exceptionType;
        status = STATUS_ERROR;
        if (listener != null) {
            listener.downloadPaused(this);
        }
        MoviesApplication.getInstance().getDownloadManager().notifyObservers();
    }

    public boolean isCurrentPathExist() {
        return mDestination != null && new File(mDestination).exists();
    }

    public int getProgress() {
        // Example: 250 of 1000 bytes, or 3 of 12 segments, give 25; a total of zero or less gives
        // 0.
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
        // The job's own position, separate from the entity's episode index.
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
        // Only later downloads use the new place; files already written stay where they are.
        this.mDestination = mDestination;
    }

    public void setListener(DownloadJobListener listener) {
        this.listener = listener;
    }
}
