/*
 * Turns a request body into bytes for sending. The UTF-8 text is gzipped in memory, and the gzip
 * bytes go through Cryptos.aesEncrypt only when Cryptos.secretKey is set.
 */
package com.ixdeto.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Compression of request bodies.
 */
public class ZipUtils {

    /**
     * Gzips the body, then encrypts it when a secret key is set.
     */
    public static byte[] gzipAndEncryptBody(String body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(body.getBytes("UTF-8"));
        // Closing writes the gzip trailer, so the buffer is complete before it is read below.
        gzip.close();
        if (Cryptos.secretKey == null) {
            return bytes.toByteArray();
        }
        try {
            return Cryptos.aesEncrypt(bytes.toByteArray());
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
