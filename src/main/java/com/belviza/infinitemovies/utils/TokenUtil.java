/*
 * Derives a device code from the DeviceIdUtils UUID, and a token as Md5Util.md5Utf8 of that code
 * followed by ts, so the same ts on one device always gives the same token.
 */
package com.belviza.infinitemovies.utils;

import android.content.Context;

/**
 * The device code and the per-request token that RequestSigner and SessionUtil sign with.
 */
public class TokenUtil {

    public static String getCode(Context context) {
        return new DeviceIdUtils(context).getDeviceUuid().toString();
    }

    public static String getToken(Context context, String ts) {
        return Md5Util.md5Utf8(getCode(context) + ts);
    }
}
