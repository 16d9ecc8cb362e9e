/*
 * Configures log4j once to write a size-rolled file, starts the background thread that AsyncLogger
 * posts to, and wraps named log4j loggers. The file directory is external app storage when it can
 * be written, otherwise internal app storage, both reached through the context held by
 * PushInitializer. configure must run before any AsyncLogger posts, since getLogHandler returns
 * null until then; getLogger ensures this on first use.
 */
package com.letv.push.log;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.letv.push.util.PushInitializer;
import com.letv.push.util.StringUtils;

import java.io.File;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import org.apache.log4j.Level;

public final class LoggerFactory {

    private static final String LOG_PATTERN = "%d - [%p::%c] - %m%n";
    private static final String LOG_FILE_NAME = "smartconnected_log";
    private static final String LOG_DIR_SUFFIX = "smartConnected/sdklog/";
    private static final int KITKAT_SDK_LEVEL = 19;
    private static final String EXTERNAL_DATA_PREFIX = "/Android/data/";
    private static final String FILES_SUFFIX = "/files";
    /**
     * 1024 << 10 is 1,048,576 bytes; with five backups, at most six files of about that size are
     * kept.
     */
    private static final long MAX_LOG_FILE_SIZE = 1024 << 10; // 1M
    private static final int MAX_BACKUP_INDEX = 5;
    private static Handler logHandler; // 打印日志的handler
    /**
     * Root level ALL lets every event through log4j to the file.
     */
    private static final Level logLevel = Level.ALL;

    private static boolean configured = false;

    /**
     * Returns a new wrapper on each call; log4j itself hands back the same logger for the same
     * name.
     */
    public static AsyncLogger getLogger(String name) {
        if (!configured)
            configure();

        return new AsyncLogger(org.apache.log4j.Logger.getLogger(name));
    }

    // 设置日志记录和输出的格式规范，appender负责日志的输出
    private static final void configure() {
        // 新建日志打印线程
        HandlerThread thread = new HandlerThread("LetvPushSDK");
        // getLooper returns null for a thread that is not alive, so start must come first.
        thread.start();
        // 日志打印线程消息队列
        logHandler = new Handler(thread.getLooper());
        // 新建日志信息appender
        LogConfigurator fileAppender = new LogConfigurator();
        // 日志文件名
        String fileName = getLogDir() + LOG_FILE_NAME;
        fileAppender.setFileName(fileName);
        // 设置日志等级
        fileAppender.setRootLevel(logLevel);
        // 设置日志格式
        fileAppender.setFilePattern(LOG_PATTERN);
        // 设置日志备份数量
        fileAppender.setMaxBackupSize(MAX_BACKUP_INDEX);
        // 设置文件大小
        fileAppender.setMaxFileSize(MAX_LOG_FILE_SIZE);
        // 激活appender,创建file
        fileAppender.configure();
        // Set last, so a configure that throws partway is tried again by the next getLogger.
        configured = true;
    }

    /**
     * 返回日志保存路径
     *
     * @return 日志保存路径
     */
    public static String getLogDir() {
        return getWritableLogDir() + LOG_DIR_SUFFIX;
    }

    public static String getWritableLogDir() {
        String dir = getExternalFilesDir();
        // Falls back to internal storage when the external path is missing or the process cannot
        // write to it.
        if (StringUtils.isEmptyOrNull(dir) || !new File(dir).canWrite()) {
            dir = getInternalFilesDir();
        }
        return dir;
    }

    public static String getExternalFilesDir() {
        File path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && PushInitializer.getContext() != null) {
            // API 19 and up asks the context for its external files directory; older builds
            // assemble storage root /Android/data/<package>/files by hand and create it if absent.
            if (Build.VERSION.SDK_INT >= KITKAT_SDK_LEVEL) {
                path = PushInitializer.getContext().getExternalFilesDir(null);
            } else {
                path = Environment.getExternalStorageDirectory();
                if (path != null) {
                    path = new File(path.toString() + EXTERNAL_DATA_PREFIX
                            + PushInitializer.getContext().getPackageName() + FILES_SUFFIX);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                }
            }
        }

        // Adds a trailing slash so callers can append names directly; null means storage was not
        // mounted, there was no context, or no path came back.
        return path != null ? path.toString() + "/" : null;
    }

    public static String getInternalFilesDir() {
        String dir = null;
        if (PushInitializer.getContext() != null)
            dir = PushInitializer.getContext().getFilesDir().toString() + File.separator;
        return dir;
    }

    public static Handler getLogHandler() {
        return logHandler;
    }

}
