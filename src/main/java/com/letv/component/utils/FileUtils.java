/*
 * Small file helpers: whole-file reads into bytes or UTF-8 text, recursive size, and recursive
 * delete.
 */
package com.letv.component.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    public static byte[] getBytesFromFile(File file) throws IOException {
        // The buffer is sized from the length at call time. The loop keeps reading because one
        // read may return fewer bytes, and it stops early at end of stream, leaving the rest zero.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0, n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                off += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /** The file's text, or null when it can't be read. */
    public static String readFile(File file) {
        try {
            return new String(getBytesFromFile(file), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Size of a file, or of all files under a directory. */
    public static long getFileSize(File file) {
        // Directories sum their children recursively; one that can't be listed (listFiles null)
        // counts as 0.
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
            return size;
        }
        return file.length();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file, so files skip the loop. Children go first because a
        // directory is deleted only when empty; failed deletes are ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }
}
