/*
 * Streams a file through an MD5 digest in 8 KB chunks and returns the 16-byte hash as 32
 * lower-case hex characters.
 */
package com.ixdeto.sdk.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of files, as lower-case hex.
 */
public class MD5Util {

    public static String fileMd5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A missing or unreadable file makes this constructor throw FileNotFoundException, an
            // IOException, to the caller.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Only the bytes actually read, count of them, are hashed, so the last short chunk
                // does not add stale buffer bytes.
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                // Closed in finally, so the file is released even when a read throws.
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x of a byte prints its unsigned value with two digits, so byte -1 gives "ff"
                // and 5 gives "05"; an empty file still gives a 32-character hash.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wraps the unlikely missing algorithm so that callers handle a single exception type.
            throw new IOException(e);
        }
    }
}
