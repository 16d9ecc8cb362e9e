/*
 * Base Runnable for download jobs: the constructor copies the context and DownloadTable from the
 * DownloadManager2 it is given, and run drives the common start sequence before handing off to a
 * subclass's doDownload. run marks the task with state 4 and saves it, then asks the manager to
 * start or resume depending on isNewTask. It then requires a network connection and checks the
 * canceled flag once more before downloading. The error helpers set state 8, save the record and
 * pass a code to the manager, while reportProgress saves and notifies at most once per second.
 * cancel and cancelAndRemove set flags that run reads, and cancel can also ask the executor to
 * cancel the task.
 */
package com.valsaro.player.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.util.NetworkUtil;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

/**
 * DownloadTask的顶层抽象类
 *
 */

public abstract class AbstractDownloadTask implements Runnable {

    protected Context context;

    protected DownloadManager2 manager;

    protected DownloadInfo downloadInfo;

    /**
     * Chooses in run between notifyStart, whose refusal is reported as code 10, and notifyResume,
     * whose refusal is reported as code 17.
     */
    protected boolean isNewTask = true; // 标识该任务是新的还是被重启

    /**
     * Set by cancel; run reads it before any work and again after the network check.
     */
    protected boolean canceled = false; // 是否已经取消

    /**
     * Set only by cancelAndRemove; when run finds the task canceled with this set, it deletes the
     * task's row and reports the removal.
     */
    protected boolean removeOnCancel = false; // 是否在取消是删除下载任务

    protected DownloadTable downloadTable;

    /**
     * Starts at 0 and is compared with SystemClock.elapsedRealtime, so the first reportProgress
     * call reports unless the device has been up for under a second.
     */
    private long lastProgressTime;

    protected AbstractDownloadTask(DownloadInfo info, DownloadManager2 manager, boolean isNew) {
        this.downloadInfo =info;
        this.manager = manager;
        // Reads the manager's mContext and mDownloadTable here, so both must be set on the manager
        // before tasks are built.
        context = manager.mContext;
        downloadTable = manager.mDownloadTable;
        this.isNewTask = isNew;
    }

    /**
     * 进行下载任务，如果生成连接，下载文件
     */
    protected abstract void doDownload();

    /**
     * 检查appkey,可否下载
     *
     * @return true: 确认没有问题，可以进行后面的操作 false: 发现有问题，需要告知用户
     */
    protected abstract boolean checkAppKey();

    /**
     * 因处理错误而记录
     *
     * @param errorCode
     */
    protected void handleError(int errorCode) {
        // Unlike the network and IO helpers, this one also calls removeCurrentTask. The record is
        // saved with state 8 before the manager is told, so the table already holds the failed
        // state when notifyErrorCode runs.
        Logger.debug("AbstractDownloadTask", "error occured ,errorCode: " + errorCode);
        downloadInfo.setDownloadState(8);
        downloadTable.updateDownloadInfo(downloadInfo);
        manager.notifyErrorCode(downloadInfo, errorCode);
        manager.removeCurrentTask(getTaskId());
    }

    /**
     * 网络错误
     */
    protected void handleNetworkError(String msg) {
        Logger.error("AbstractDownloadTask", "SohuDownloadErrorCodes.DOWNLOADING_NETWORK_ERROR " + msg);
        // Reports code 11 and does not call removeCurrentTask, so the manager keeps the task among
        // its current ones.
        downloadInfo.setDownloadState(8);
        downloadTable.updateDownloadInfo(downloadInfo);
        manager.notifyErrorCode(downloadInfo, 11);
    }

    protected void notifyIoError() {
        Logger.error("AbstractDownloadTask", "SohuDownloadErrorCodes.DOWNLOADING_IO_ERROR ");
        // Same steps as handleNetworkError, but with code 12; the task is not removed from the
        // current tasks.
        downloadInfo.setDownloadState(8);
        downloadTable.updateDownloadInfo(downloadInfo);
        manager.notifyErrorCode(downloadInfo, 12);
    }

    /*
     * 获取空间大小 path 是 filepath
     */
    public long getAvailableSize(String sFilePath) {
        // Free bytes are block size times available blocks, e.g. 4096 × 250,000 = 1,024,000,000;
        // both factors are held as long before multiplying. An invalid path or any other exception
        // leaves the result at 0, which a caller cannot tell apart from a full disk.
        long maxFreeSpace = 0;
        long blockSize;
        long availableBlocks;

        try {
            StatFs statfs = new StatFs(sFilePath);
            blockSize = statfs.getBlockSize();
            availableBlocks = statfs.getAvailableBlocks();
            maxFreeSpace = blockSize * availableBlocks;

        } catch (Exception e) {
            Log.d("AbstractDownloadTask", "getAvailableSize = " + sFilePath);
            e.printStackTrace();
        }
        return maxFreeSpace;
    }

    /**
     * 通知清晰度已改变
     *
     * @param changedDefinition
     */
    protected void notifyDefinitionChanged(int changedDefinition) {
        Logger.error("AbstractDownloadTask", "notifyChangeDefinition(),  changedDefinition " + changedDefinition);
        // Saves the current record before passing the new definition to the manager; unlike the
        // error helpers, this leaves the download state as it is.
        downloadTable.updateDownloadInfo(downloadInfo);
        manager.notifyChangeDefinition(downloadInfo, changedDefinition);
    }

    /**
     * 按照1秒的时间间隔来汇报进度
     *
     * @return 是否间隔足够,成功进行了汇报
     */
    protected boolean reportProgress() {
        boolean hasReported;
        // 距上次汇报不足1秒则不汇报
        long now = SystemClock.elapsedRealtime();
        // Example: last report at 10,000 ms and now 10,600 ms skips the report and returns false;
        // at 11,000 ms the record is saved, the manager is notified and the stored time moves to
        // 11,000.
        if (now - lastProgressTime < 1000L) {
            hasReported = false;
        } else {
            lastProgressTime = now;
            downloadTable.updateDownloadInfo(downloadInfo);
            manager.notifyProgress(downloadInfo);
            hasReported = true;
        }
        return hasReported;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public long getTaskId() {
        return downloadInfo.getTaskId();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        // The executor is asked to cancel only while the state is 3; in other states only the flag
        // is set, and run checks it before starting work.
        if (downloadInfo.getDownloadState() == 3) {
            TaskExecutor.getInstance().cancelTask(this);
        }
    }

    /**
     * 取消并移除该任务
     */
    void cancelAndRemove() {
        // removeOnCancel is set before cancel, so run's canceled branch sees both flags. The row
        // is deleted here only when the state is 3; otherwise deletion is left to run's canceled
        // branch.
        removeOnCancel = true;
        cancel();
        // 不是正在下载, 则立即移除
        if (downloadInfo.getDownloadState() == 3 && removeOnCancel) {
            downloadTable.deleteByTaskId(getTaskId());
            manager.notifyRemoved(downloadInfo);
        }
    }

    protected String getDefaultSaveDir() {
        Logger.debug("AbstractDownloadTask", "getDefaultSaveDir()");

        // Uses the app's external files directory when external storage reports "mounted",
        // otherwise the internal files directory, and appends "/preload" in both cases; the
        // directory is not created here.
        String saveDir = "";

        // 判断内外部存储
        if (Environment.getExternalStorageState().equals(
        /* Environment.MEDIA_MOUNTED */"mounted")) {
            /* 判断是否有外部存储 */
            saveDir = context.getExternalFilesDir(null).getAbsolutePath();
            Logger.debug("AbstractDownloadTask", "外部存储, saveDir = " + saveDir);
            saveDir += "/preload";
            Logger.debug("AbstractDownloadTask", "外部存储, saveDir dir = " + saveDir);
        } else {
            // 获取内部存储
            saveDir = context.getFilesDir().getAbsolutePath();
            // 内存存储字符串后面不需要加上/
            saveDir += "/preload";
            Logger.debug("AbstractDownloadTask", "内部存储, saveDir = " + saveDir);
        }
        Logger.debug("AbstractDownloadTask", "getDefaultSaveDir() saveDir = " + saveDir);
        return saveDir;
    }

    /**
     * 该方法复写自Runnable
     */
    @Override
    public void run() {

        Logger.debug("AbstractDownloadTask", "run(), run to Download canceled: " + isCanceled());
        // A task canceled before it runs returns here without changing its state or notifying the
        // manager.
        if (!isCanceled()) {

            // Keeps download work below UI threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // State 4 is saved before the manager is asked, so a refusal then overwrites it with
            // 8.
            downloadInfo.setDownloadState(4);
            downloadTable.updateDownloadInfo(downloadInfo);
            // 问app是否可以开始
            if (isNewTask) { // 是新的任务,问app是否可以start
                // A refusal marks state 8, reports code 10 and removes the task from the manager's
                // current tasks before returning; the resume branch does the same with code 17.
                if (!manager.notifyStart(downloadInfo)) {
                    Logger.debug("AbstractDownloadTask", "run(), downloadtask is new, but canceled by app when started");
                    downloadInfo.setDownloadState(8);
                    downloadTable.updateDownloadInfo(downloadInfo);
                    manager.notifyErrorCode(downloadInfo, 10);
                    manager.removeCurrentTask(getTaskId());
                    return;
                }
            } else { // 是重启的任务,问app是否可以Resume
                if (!manager.notifyResume(downloadInfo)) {
                    Logger.debug("AbstractDownloadTask", "run(), downloadtask canceled by app when resume");
                    downloadInfo.setDownloadState(8);
                    downloadTable.updateDownloadInfo(downloadInfo);
                    manager.notifyErrorCode(downloadInfo, 17);
                    manager.removeCurrentTask(getTaskId());
                    return;
                }
            }

            // 判断是否联网
            if (!NetworkUtil.isNetworkAvailable(context)) {
                Logger.error("AbstractDownloadTask", "run(), can not download cause network is NOT available");
                // handleError reports code 8 here and also removes the task from the manager's
                // current tasks.
                handleError(8);
                return;
            }

            // Catches a cancel that arrived while the manager was being asked or the network was
            // checked. No error state is written; the row is deleted and the removal reported only
            // when cancelAndRemove set removeOnCancel.
            if (canceled) {
                Logger.error("AbstractDownloadTask", "task has been canceled during checking app key ," + "removed: "
                        + removeOnCancel);
                if (removeOnCancel) {
                    downloadTable.deleteByTaskId(getTaskId());
                    manager.notifyRemoved(downloadInfo);
                }
                return;
            } else
                doDownload();
        }

    }

}
