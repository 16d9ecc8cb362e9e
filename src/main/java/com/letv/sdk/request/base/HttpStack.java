/*
 * Base for http transports: subclasses implement performRequest, and execute is the entry point
 * callers use. readStream is a shared helper that reads a whole body as text and unzips it first
 * when it is gzip-compressed.
 */
package com.letv.sdk.request.base;

import com.letv.sdk.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Sends a request over http and gives the body of the answer, or null. */
public abstract class HttpStack {

    public abstract String performRequest(Request<?> request, StringBuilder responseInfo) throws Exception;

    public String execute(Request<?> request, StringBuilder responseInfo) throws Exception {
        return performRequest(request, responseInfo);
    }

    protected String readStream(InputStream in, boolean compressed) throws IOException {
        if (compressed) {
            in = new GZIPInputStream(in);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding happens only after every byte has arrived, so multibyte UTF-8 characters
            // split across reads stay intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
