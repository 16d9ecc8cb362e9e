package com.letv.push.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Level, prefix and headerPrinted are static, so they are shared by every instance and by the
 * static methods.
 */
public class TaggedLogger {

    String tag = "LETV_PUSH";
    /**
     * Built once per instance at construction, with the tag followed directly by the time of
     * construction.
     */
    String header = "**********" + this.tag
            + formatTime("yyyy-MM-dd HH:mm:ss") + "**********";
    private String tagName = "LETV";
    private boolean enabled = true;
    private static int level = Log.INFO;
    private static String prefix = "";
    private static boolean headerPrinted = false;

    /**
     * Default tag is <code>LETV</code>
     * 
     * 
     */
    @Deprecated
    public TaggedLogger() {
    }

    /**
     * Construct tagged logger
     * 
     * @param tagName
     *            defines custom tag to be printed
     */
    public TaggedLogger(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Return current tag (may be null)
     * 
     * 
     */
    public String getTag() {
        return tagName;
    }

    /**
     * Set logger tag, set <code>null</code> to fall back to the default tag
     * 
     * 
     */
    public void setTag(String tag) {
        this.tagName = tag;
    }

    /**
     * Return whether logger is enabled
     * 
     * 
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置启用标志,默认为true
     * 
     * 
     */
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Log at error level
     */
    public void error(String message) {
        log(Log.ERROR, message);
    }

    /**
     * Log at warning level
     */
    public void warn(String message) {
        log(Log.WARN, message);
    }

    /**
     * Log at info level
     */
    public void info(String message) {
        log(Log.INFO, message);
    }

    /**
     * Log at debug level
     */
    public void debug(String message) {
        log(Log.DEBUG, message);
    }

    /**
     * Log at verbose level
     */
    public void verbose(String message) {
        log(Log.VERBOSE, message);
    }

    /**
     * Internal logging method
     */
    private void log(int priority, String message) {
        // The banner goes out once per process, on the first instance call, at error priority
        // regardless of level. Static calls never print it.
        if (headerPrinted == false) {
            Log.e(tag, header);
            headerPrinted = true;
        }
        
        // Log priorities rise from VERBOSE 2 through DEBUG 3 and INFO 4 to WARN 5 and ERROR 6, so
        // the default INFO level drops debug and verbose.
        if (priority >= level) {
            printLog(priority, resolveTag(), message);
        }
    }

    /**
     * Static method for printing logs.
     */
    private static void printLog(int priority, String tag, String message) {
        // A null tag or message becomes an empty string. Priorities other than these five, such as
        // ASSERT, print nothing.
        String tagValue = (null != tag) ? tag : "";
        String messageValue = (null != message) ? message : "";
        switch (priority) {
            case Log.ERROR:
                Log.e(tagValue, prefix + messageValue);
                break;
            case Log.WARN:
                Log.w(tagValue, prefix + messageValue);
                break;
            case Log.INFO:
                Log.i(tagValue, prefix + messageValue);
                break;
            case Log.DEBUG:
                Log.d(tagValue, prefix + messageValue);
                break;
            case Log.VERBOSE:
                Log.v(tagValue, prefix + messageValue);
                break;
            default:
                // do nothing
        }
    }

    /**
     * Return tag to be printed in log
     */
    private String resolveTag() {
        // A null tagName falls back to the field tag, LETV_PUSH.
        return (this.tagName == null) ? this.tag : this.tagName;
    }

    /**
     * Formats time for debugging in readable format.
     */
    public static String formatTime(String pattern) {
        // A new formatter on every call means no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault())
                .format(new Date());
    }

    /**
     * Set log level from {@link android.util.Log}. Sets log level to
     * {@link android.util.Log#INFO} by default
     * 
     */
    public static void setLevel(int levelValue) {
        // Values outside 1..7 are ignored and the old level is kept. For example, 2 lets every
        // priority through, while 7 silences all five.
        if (levelValue >= 1 && levelValue <= 7) {
            level = levelValue;
        }
    }

    private static void logIfEnabled(int priority, String tag, String message) {
        if (priority >= level) {
            printLog(priority, tag, message);
        }
    }

    /**
     * Static logging method at verbose level
     */
    public static void staticVerbose(String tag, String message) {
        logIfEnabled(Log.VERBOSE, tag, message);
    }

    /**
     * Static logging method at debug level
     */
    public static void staticDebug(String tag, String message) {
        logIfEnabled(Log.DEBUG, tag, message);
    }

    /**
     * Static logging method at info level
     */
    public static void staticInfo(String tag, String message) {
        logIfEnabled(Log.INFO, tag, message);
    }

    /**
     * Static logging method at warning level
     */
    public static void staticWarn(String tag, String message) {
        logIfEnabled(Log.WARN, tag, message);
    }

    /**
     * Static logging method at error level
     */
    public static void staticError(String tag, String message) {
        logIfEnabled(Log.ERROR, tag, message);
    }

}
