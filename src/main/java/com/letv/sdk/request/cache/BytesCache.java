/*
 * File cache of raw answer text: each request maps to a file in one directory, named by the hex
 * hash of its url. get reads that file back and put overwrites it. Both lock the instance, so a
 * read from this cache never sees a half-written file from the same cache. Errors are swallowed: a
 * failed read is a miss and a failed write is dropped.
 */
package com.letv.sdk.request.cache;

import com.letv.sdk.request.Request;
import com.letv.sdk.request.base.ResponseCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps the raw answers of requests as files in a directory, named by the url's hash. */
public class BytesCache implements ResponseCache<String> {
    private final File mDir;

    public BytesCache(File dir) {
        mDir = dir;
    }

    private File file(Request<?> request) {
        // Integer.toHexString of the url's hash code; for example, a hash of -1 gives "ffffffff".
        // The url must not be null.
        return new File(mDir, Integer.toHexString(request.getUrl().hashCode()));
    }

    @Override
    public String get(Request<?> request) {
        return getBytes(request);
    }

    public synchronized String getBytes(Request<?> request) {
        File file = file(request);
        // A missing file, or a directory with that name, counts as a miss.
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0, n;
                // read may return fewer bytes than asked for, so the loop continues until the
                // buffer is full or the stream ends.
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(Request<?> request, String data) {
        // Null data writes nothing and leaves any older file in place.
        if (data == null) {
            return;
        }
        // Creates the directory on the first put; an existing directory is left as it is.
        mDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file(request));
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A write failure is only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
