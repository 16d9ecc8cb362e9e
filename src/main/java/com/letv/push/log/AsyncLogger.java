/*
 * Wraps a log4j logger so that each call posts a Runnable to the handler thread from LoggerFactory
 * and returns at once, while the actual log4j call runs later on that thread. Every message gets
 * the server time appended when the task runs, so the stamp shows when the handler thread ran it,
 * not when it was posted. Instances come from LoggerFactory.getLogger, which runs configure first
 * so the handler exists before any post.
 */
package com.letv.push.log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public final class AsyncLogger {

    private final Logger delegate;

    /**
     * Package-private; the delegate's name is also what getLogPath returns.
     */
    AsyncLogger(Logger delegate) {
        this.delegate = delegate;
    }

    /**
     * Builds a fresh SimpleDateFormat per call, so no formatter is shared across threads; message
     * x becomes x followed by four spaces, server time: and the date and time.
     */
    private static String formatTimestamp() {
        StringBuilder timeBuilder = new StringBuilder();
        timeBuilder.append("    server time: ");
        timeBuilder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return timeBuilder.toString();
    }

    public void error(final String message, final Throwable t) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.error(message + formatTimestamp(), t);
            }
        });
    }

    public void error(final String message) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.error(message + formatTimestamp());
            }
        });
    }

    /**
     * Alias for debug with no separate level.
     */
    public void log(String message) {
        debug(message);
    }

    public void debug(final String message) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.debug(message + formatTimestamp());
            }
        });
    }

    public void debug(final String message, final Throwable t) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.debug(message + formatTimestamp(), t);
            }
        });
    }

    public void info(final String message) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.info(message + formatTimestamp());
            }
        });
    }

    public void info(final String message, final Throwable t) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.info(message + formatTimestamp(), t);
            }
        });
    }

    public void warn(final String message) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.warn(message + formatTimestamp());
            }
        });
    }

    public void warn(final String message, final Throwable t) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.warn(message + formatTimestamp(), t);
            }
        });
    }

    public void trace(final String message) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.trace(message + formatTimestamp());
            }
        });
    }

    public void trace(final String message, final Throwable t) {
        LoggerFactory.getLogHandler().post(new Runnable() {

            @Override
            public void run() {
                delegate.trace(message + formatTimestamp(), t);
            }
        });
    }

    /**
     * Returns the delegate's logger name, which for the shared instance is the tag passed by
     * Logger, or an empty string when there is no delegate.
     */
    public String getLogPath() {
        return delegate != null ? delegate.getName() : "";
    }


    /**
     * Changes only the static TaggedLogger threshold that filters TaggedLogger's Logcat output;
     * log4j levels stay as configured, and values outside 1 to 7 are ignored.
     */
    public void setLogLevel(int levLevel) {
        TaggedLogger.setLevel(levLevel);
    }
}
