/*
 * Maps an ad address to a file path in cacheDir. The name comes only from the address's hash, so
 * the same address always gets the same file. cacheDir starts as the JVM temp folder and is a
 * public static that can be reassigned.
 */
package com.lanvezo.app.util;

import java.io.File;

/**
 * Where downloaded ad files go: the SDK's cache folder (set at init), one file per address.
 */
public class PathUtil {

    public static String cacheDir = System.getProperty("java.io.tmpdir");

    public static String localPathFor(String url) {
        // toHexString treats the hash as unsigned: a hash of -1 gives "ad_ffffffff", and 255 gives
        // "ad_ff".
        return new File(cacheDir, "ad_" + Integer.toHexString(url.hashCode())).getAbsolutePath();
    }
}
