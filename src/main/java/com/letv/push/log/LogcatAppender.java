/*
 * Forwards log4j events to Logcat through TaggedLogger's static methods, formatting one layout
 * into the Logcat tag and the other into the message, so TaggedLogger's level threshold decides
 * what appears.
 */
package com.letv.push.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class LogcatAppender extends AppenderSkeleton {
    /**
     * Shadows the superclass layout field; the overridden getLayout and setLayout use this one,
     * while super.getLayout reaches the layout stored through super.setLayout.
     */
    protected Layout layout;

    /**
     * The first argument is handed to super.setLayout; msgLayout is stored as layout, and in append it formats
     * the Logcat tag.
     */
    public LogcatAppender(Layout layout, Layout msgLayout) {
        this.layout = msgLayout;
        super.setLayout(layout);
    }

    public LogcatAppender(Layout layout) {
        // Tag layout %c prints the logger's name, so the shared logger's events appear under its
        // tag.
        this(layout, new PatternLayout("%c"));
    }

    public LogcatAppender() {
        this(new PatternLayout("%m%n"));
    }

    @Override
    protected void append(LoggingEvent event) {
        // Matches log4j level integers; ERROR and FATAL both map to Logcat error, and any other
        // level, such as ALL or OFF, is dropped.
        switch (event.getLevel().toInt()) {
            case 5000: // TRACE
                TaggedLogger.staticVerbose(getLayout().format(event),
                        super.getLayout().format(event));
                break;
            case 10000: // DEBUG
                TaggedLogger.staticDebug(getLayout().format(event),
                        super.getLayout().format(event));
                break;
            case 20000: // INFO
                TaggedLogger.staticInfo(getLayout().format(event),
                        super.getLayout().format(event));
                break;
            case 30000: // WARN
                TaggedLogger.staticWarn(getLayout().format(event),
                        super.getLayout().format(event));
                break;
            case 40000: // ERROR
            case 50000: // FATAL
                TaggedLogger.staticError(getLayout().format(event),
                        super.getLayout().format(event));
                break;

            default:
                break;
        }

    }

    @Override
    public void close() {

    }

    @Override
    public boolean requiresLayout() {
        return true;
    }

    public Layout getLayout() {
        return layout;
    }

    /**
     * Replaces only the tag layout; the message layout handed to super stays as set in the
     * constructor.
     */
    public void setLayout(Layout layout) {
        this.layout = layout;
    }


}
