/*
 * MD5 hashing to lower-case hex: a streamed file digest, plus the byte-to-hex step that
 * SignInfoUtils shares.
 */
package com.letv.plugin.pluginloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class EncryptionUtil {

    /** The md5 of the file in lower-case hex. */
    public static String MD5Helper(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so the whole file never has to be in memory.
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits and treats it as unsigned, so 0x0a gives "0a" and
            // 16 digest bytes always give 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
