/*
 * Lazily creates one shared AsyncLogger named by TAG, using double-checked locking on a volatile
 * field so concurrent first calls build only one.
 */
package com.letv.push.log;

public class Logger {
    public static final String TAG = "LetvPushSdk";
    private static volatile AsyncLogger logger;

    public static void setLevel(int level) {
        getLogger().setLogLevel(level);
    }

    public static AsyncLogger getInstance() {
        return getLogger();
    }

    public static AsyncLogger getLogger() {
        if (null == logger) {
            synchronized (Logger.class) {
                if (null == logger)
                    logger = LoggerFactory.getLogger(TAG);
            }
        }
        return logger;
    }
}
