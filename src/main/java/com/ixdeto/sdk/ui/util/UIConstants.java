/*
 * Holds the settings that the host app writes into these public static fields at init, and picks
 * the API base address from them.
 */
package com.ixdeto.sdk.ui.util;

import com.ixdeto.sdk.core.util.StringUtil;

/**
 * Settings of the live SDK that the host app gives at init.
 */
public class UIConstants {
    public static String APP_ID = "0";
    public static boolean IS_DEBUG = false;
    public static boolean IS_DEV = false;
    /**
     * Key of the request body encryption; none unless the host app sets one.
     */
    public static String SECRET_KEY;

    private static final String BASE_URL = "http://api.app.example";
    private static final String BASE_URL_TEST = "http://203.0.113.10:80/api";

    public static String getBaseUrl() {
        // IS_DEV selects the test address over the live one; the choice is made on every call, so
        // changing the flag takes effect on the next request.
        return StringUtil.toLocalHost(IS_DEV ? BASE_URL_TEST : BASE_URL);
    }

    public static String getSecretKey() {
        return SECRET_KEY;
    }
}
