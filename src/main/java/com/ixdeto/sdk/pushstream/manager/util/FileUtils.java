/*
 * Copies a file byte for byte through a fixed buffer and removes a file tree depth first.
 */
package com.ixdeto.sdk.pushstream.manager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete.
 */
public class FileUtils {

    /**
     * Overwrites target if it exists; both streams are closed even when a read or write throws,
     * output first, and the IOException reaches the caller.
     */
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[LiveConstants.BYTES * 8];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes the file, or the directory with all it holds.
     */
    public static void deleteDirectory(File file) {
        // listFiles gives null for a plain file, so recursion happens only for directories;
        // children go first because a directory can be deleted only when empty, and delete
        // failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }
}
