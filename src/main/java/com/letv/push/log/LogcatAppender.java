package com.letv.push.log;

import org.a.b.d.k;
import org.a.b.o;
import org.a.b.x;

public class LogcatAppender extends org.a.b.b_2 {
    protected o layout;

    /**
     * The first argument is handed to b(); msgLayout is stored as layout, and in a(k) it formats
     * the Logcat tag.
     */
    public LogcatAppender(o layout, o msgLayout) {
        this.layout = msgLayout;
        b(layout);
    }

    /**
     * With one layout, the tag pattern defaults to "%c".
     */
    public LogcatAppender(o layout) {
        this(layout, new x("%c"));
    }

    public LogcatAppender() {
        this(new x("%m%n"));
    }

    @Override
    protected void a(k event) {
        // ERROR and FATAL both go to staticError, and any other level code is dropped.
        // TaggedLogger's static level then filters the event again.
        switch (event.getLevel().toInt()) {
            case 5000: // TRACE
                TaggedLogger.staticVerbose(getLayout().a(event),
                        h().a(event));
                break;
            case 10000: // DEBUG
                TaggedLogger.staticDebug(getLayout().a(event),
                        h().a(event));
                break;
            case 20000: // INFO
                TaggedLogger.staticInfo(getLayout().a(event),
                        h().a(event));
                break;
            case 30000: // WARN
                TaggedLogger.staticWarn(getLayout().a(event),
                        h().a(event));
                break;
            case 40000: // ERROR
            case 50000: // FATAL
                TaggedLogger.staticError(getLayout().a(event),
                        h().a(event));
                break;

            default:
                break;
        }

    }

    @Override
    public void a() {

    }

    @Override
    public boolean b() {
        return true;
    }

    public o getLayout() {
        return layout;
    }

    public void setLayout(o layout) {
        this.layout = layout;
    }


}
