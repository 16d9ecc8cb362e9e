/*
 * Settings and addresses of the live screens: debug and region switches, a shared dialog slot, and
 * the chat, push and API addresses. The API address comes from UIConstants, so only
 * UIConstants.IS_DEV picks the test server; the IS_DEV flag declared here has no effect on it.
 */
package com.ixdeto.sdk.ui.util;

import android.app.Dialog;
import android.os.Environment;

import com.ixdeto.sdk.core.util.StringUtil;

/**
 * Settings and addresses of the live screens.
 */
public class LiveConstants {
    public static boolean IS_DEBUG = false;
    public static boolean IS_DEV = false;
    public static boolean IS_OVERSEAS = false;
    /**
     * Computed once, when the class first loads, from the external storage root.
     */
    public static final String rootFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsLIVE";
    /**
     * The follow dialog on screen, so that a new one can close it.
     */
    public static Dialog followDialog;

    private static final String CHAT_SERVER_URL = "http://chat.app.example:80";
    private static final String PUSH_SOCKET_URL = "http://push.app.example:80";

    /**
     * Every command request posts here, so a change to UIConstants moves them all at once.
     */
    public static String getBaseUrl() {
        return UIConstants.getBaseUrl();
    }

    public static String getChatServerUrl() {
        return StringUtil.toLocalHost(CHAT_SERVER_URL);
    }

    public static String getPushSocketUrl() {
        return StringUtil.toLocalHost(PUSH_SOCKET_URL);
    }

    /**
     * The GoPro camera entry is not offered.
     */
    public static boolean isGoProOpen() {
        return false;
    }
}
