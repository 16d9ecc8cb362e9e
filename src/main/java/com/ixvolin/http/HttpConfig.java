/*
 * Holds process-wide HTTP settings: fixed timeouts, header names and a log tag, plus a mutable
 * static debug flag and client id that any caller can change.
 */
package com.ixvolin.http;

public final class HttpConfig {

    public static boolean debugEnabled = false;

    public static final String LOG_TAG = "LVideoHttp";

    public static final int CONNECT_TIMEOUT_MS = 10000;

    public static final int READ_TIMEOUT_MS = 10000;

    public static final String USER_AGENT_HEADER = "User-agent";

    public static final String REFERER_HEADER = "referer";

    public static String clientId = "100010";

    public static void setDebugEnabled(boolean debugFlag) {
        debugEnabled = debugFlag;
    }

}
