/*
 * Looks up one cookie by name in the cookie string that Android's CookieManager returns for a url.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.webkit.CookieManager;

/** Reads the cookies the web views keep. */
public class CookieUtils {

    /** The value of cookie key for url, "" when there is none. */
    public static String getCookieByKey(Context context, String url, String key) {
        String cookies;
        // Any RuntimeException from CookieManager is treated like having no cookies, so callers
        // always get a string.
        try {
            cookies = CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            cookies = null;
        }
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                // The split is at the first = only, so "a=b=c" gives key a and value b=c. Pieces
                // without = are skipped.
                String[] kv = cookie.trim().split("=", 2);
                // Names are compared case-sensitively, and the first match wins.
                if (kv.length == 2 && kv[0].equals(key)) {
                    return kv[1];
                }
            }
        }
        return "";
    }
}
