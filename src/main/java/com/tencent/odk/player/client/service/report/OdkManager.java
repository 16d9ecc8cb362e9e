/*
 * Process-wide entry point for event reporting. The first getInstance call stores the application
 * context in appContext, starts a dedicated HandlerThread and posts InitTask to it.
 * reportException and trackCustomEndEvent then post their tasks to the same handler, so the tasks
 * run one at a time and always after InitTask. Those tasks read appContext and the package-private
 * fields directly, and they discard work while initialized is false.
 */
package com.tencent.odk.player.client.service.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.odk.player.client.service.error.ErrorReporter;
import com.tencent.odk.player.client.util.PlayerLog;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 数据上报单例类
 * </p>
 */
public class OdkManager {
    /**
     * Static, and set only by the constructor; getAppContext returns null before the first
     * getInstance call.
     */
    static Context appContext = null;
    private static volatile OdkManager instance = null;
    /**
     * Written by OmgIdTask on the handler thread and read from caller threads, which is why it is
     * volatile; it stays empty until an id is found.
     */
    volatile String omgId = "";
    volatile String omgBizId = "";
    private HandlerThread workerThread = new HandlerThread("odk_handler_thread");// 后台事件处理线程
    private Handler handler = null;
    /**
     * Set by InitTask; CustomEventTask and ExceptionReportTask return immediately while it is
     * false.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);
    Runnable omgIdTask = new OmgIdTask(this);

    private OdkManager(Context context) {
        if (context == null) {
            PlayerLog.error("ODK init The Context can not be null!");
            // 抛出异常，防止集成方没有传递应用程序上下文
            throw new IllegalArgumentException("init context is null");
        }
        // 新生成一个线程来处理上报数据
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        try {
            // The application context outlives activities, so it is preferred; the given context
            // is used only when it has no application context.
            Context userContext = context.getApplicationContext();
            if (userContext == null) {
                PlayerLog.warn("ODK init The application is null, use customer context");
                appContext = context;
            } else {
                appContext = userContext;
            }

            // Posted before the constructor returns, so InitTask is queued ahead of every task any
            // caller can post.
            handler.post(new InitTask(this));

        } catch (Exception e) {
            ErrorReporter.reportError(appContext, e, 1001, "init " + e.toString());
            com.tencent.odk.player.client.util.PlayerLog.error("odk init", e);
            PlayerLog.error("init failed, odk will be disabled");
        }
    }

    public static OdkManager getInstance(Context context) {
        // Double-checked locking on the volatile field; only the first call's context is used, and
        // later contexts are ignored.
        if (instance == null) {
            synchronized (OdkManager.class) {
                if (instance == null) {
                    instance = new OdkManager(context);
                }
            }
        }
        return instance;
    }

    public String getOmgId() {
        if (TextUtils.isEmpty(omgId)) {
            // Removing the task first keeps at most one lookup pending; the call returns the
            // current, possibly empty, value without waiting.
            handler.removeCallbacks(omgIdTask);
            handler.post(omgIdTask);
        }
        return omgId;
    }

    public String getOmgBizId() {
        return omgBizId;
    }

    /**
     * 上报异常给后台
     * 
     * @param context 应用程序上下文
     * @param exception 异常信息
     */
    public void reportException(Context context, Throwable exception) {
        if (exception == null) {
            PlayerLog.error("reportException exception can not be null!");
            return;
        }
        handler.post(new ExceptionReportTask(this, exception));
    }

    /**
     * 自定义事件的上报
     * 
     * @param context 应用的上下文
     * @param event_id 自定义事件标识
     * @param labels 自定义事件参数
     * @param properties 自定义动态参数
     */
    public void trackCustomEndEvent(Context context, String event_id, String[] labels, Properties properties) {
        if (TextUtils.isEmpty(event_id)) {
            PlayerLog.error("trackCustomEndEvent event_id can not be null!");
            return;
        }
        handler.post(new CustomEventTask(this, event_id, labels, properties));
    }

    public void sendEvent(Context context, String event) {
        try {
            SendEventTask task = new SendEventTask(context);
            task.execute(new String[]{event});
        } catch (Throwable e) {
            PlayerLog.error("sendEvent", e);
            ErrorReporter.reportError(appContext, e, 8001, "sendEvent " + e.toString());
        }
    }

    private void reportCacheCount(Context pContext, long pCount) {
        ReportCountTask task = new ReportCountTask(pContext, pCount);
        task.execute(new String[]{""});
    }

    public static Context getAppContext() {
        return appContext;
    }
}
