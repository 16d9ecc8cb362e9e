/*
 * Turns a throwable's printed stack trace, causes included, into one string; getStackTrace is only
 * another name for getStackTraceString.
 */
package com.letv.push.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceUtils {

    public static String getStackTraceString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getStackTrace(Throwable t) {
        return getStackTraceString(t);
    }
}
