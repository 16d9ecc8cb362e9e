/*
 * Queues download tasks on TaskExecutor in one lazily built DownloadManager2, records them in
 * DownloadTable and relays their events to one app listener. addTask marks the task waiting,
 * writes its row, stores it and runs it, while removeTask takes it out and cancels it. Tasks
 * report through the package-private notify methods, which do nothing, or allow the action, when
 * no listener is set. currentTasks is a ConcurrentHashMap because both app calls and running tasks
 * use it.
 */
package com.valsaro.player.download;

import android.content.Context;

import com.valsaro.api.DownloadInfo;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.db.DownloadTable;
import com.valsaro.player.playerlib.PlayerLibManager;
import com.valsaro.player.tools.TaskExecutor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务管理：排队执行任务，并把任务的进度、出错等事件转给 app 的监听
 */
public class DownloadManager2 {

    /** app 对下载事件的监听；onStart/onResume 返回 false 时任务不开始 */
    public interface DownloadListener {
        boolean onStart(DownloadInfo info);

        boolean onResume(DownloadInfo info);

        void onProgress(DownloadInfo info);

        void onError(DownloadInfo info, int errorCode);

        void onRemoved(DownloadInfo info);

        void onDefinitionChanged(DownloadInfo info, int definition);
    }

    /** 本地播放库状态：可用时播放器按设置选择解码方式 */
    public enum DownloadStatus {
        UNAVAILABLE(0), AVAILABLE(1);

        private final int value;

        DownloadStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static DownloadManager2 instance;

    final Context mContext;
    final DownloadTable mDownloadTable;
    /**
     * Keyed by task id; holds only tasks added and not yet removed, and adding the same id again
     * replaces the entry.
     */
    private final ConcurrentHashMap<Long, AbstractDownloadTask> currentTasks = new ConcurrentHashMap<Long, AbstractDownloadTask>();
    /**
     * One listener at most; setting a new one replaces the old, and null turns notifications off.
     */
    private DownloadListener listener;

    private DownloadManager2() {
        mContext = AppContext.getContext();
        mDownloadTable = new DownloadTable(mContext);
    }

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Reports AVAILABLE only when PlayerLibManager says the native library is loaded.
     */
    public DownloadStatus getDownloadStatus() {
        return PlayerLibManager.getInstance().isSoLoaded() ? DownloadStatus.AVAILABLE : DownloadStatus.UNAVAILABLE;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** 任务进入等待状态（3）并排队执行 */
    public void addTask(AbstractDownloadTask task) {
        DownloadInfo info = task.getDownloadInfo();
        info.setDownloadState(3);
        // The row is written before the task is queued, so it exists by the time the task runs.
        mDownloadTable.updateDownloadInfo(info);
        currentTasks.put(task.getTaskId(), task);
        TaskExecutor.getInstance().execute(task);
    }

    /** 取消任务并删除其记录 */
    public void removeTask(long taskId) {
        // An id not in currentTasks is ignored, and nothing is cancelled.
        AbstractDownloadTask task = currentTasks.remove(taskId);
        if (task != null) {
            task.cancelAndRemove();
        }
    }

    public AbstractDownloadTask getCurrentTask(long taskId) {
        return currentTasks.get(taskId);
    }

    /**
     * Forgets the task without cancelling it, unlike removeTask.
     */
    void removeCurrentTask(long taskId) {
        currentTasks.remove(taskId);
    }

    boolean notifyStart(DownloadInfo info) {
        // With no listener a task may always start; otherwise the listener's answer decides.
        return listener == null || listener.onStart(info);
    }

    boolean notifyResume(DownloadInfo info) {
        // Same rule as notifyStart, applied when a task resumes.
        return listener == null || listener.onResume(info);
    }

    void notifyProgress(DownloadInfo info) {
        if (listener != null) {
            listener.onProgress(info);
        }
    }

    /**
     * The error code is passed to the listener unchanged.
     */
    void notifyErrorCode(DownloadInfo info, int errorCode) {
        if (listener != null) {
            listener.onError(info, errorCode);
        }
    }

    void notifyRemoved(DownloadInfo info) {
        if (listener != null) {
            listener.onRemoved(info);
        }
    }

    void notifyChangeDefinition(DownloadInfo info, int definition) {
        if (listener != null) {
            listener.onDefinitionChanged(info, definition);
        }
    }
}
