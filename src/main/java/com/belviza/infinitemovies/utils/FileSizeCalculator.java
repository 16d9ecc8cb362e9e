/*
 * Estimates the disk space a directory tree takes up. It walks the tree recursively and rounds
 * each file up to the block size of its directory, which it reads through StatFs. formatSize turns
 * a byte count into a K or M string.
 */
package com.belviza.infinitemovies.utils;

import android.os.StatFs;

import java.io.File;

/**
 * @Title: FileSizeCalculator.java
 * @Description:计算文件已占大小
 */
public class FileSizeCalculator {

    /**
     * 计算文件大小，按块大小向上取整
     *
     * @param dir 目录
     * @return 字节数
     */
    public long calculateDirSize(File dir) {
        long dirSize = 0;
        File[] listFiles = dir.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, and that
        // gives a size of 0.
        if (listFiles != null) {
            long blockSizeOfPath = getBlockSizeOfPath(dir);
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    dirSize += calculateDirSize(file);
                } else {
                    // Adds one block more than the whole blocks in the length. With a 4096-byte
                    // block, a 5000-byte file counts as 8192, and a 4096-byte file also counts as
                    // 8192.
                    dirSize += (file.length() / blockSizeOfPath + 1) * blockSizeOfPath;
                }
            }
        }

        return dirSize;
    }

    /**
     * 获取任意一个文件路径的文件夹块大小
     *
     * @param f 文件路径
     * @return 块大小
     */
    private long getBlockSizeOfPath(File f) {
        StatFs fileStats = new StatFs(f.getAbsolutePath());
        return new BlockSizeReader().getBlockSize(fileStats);
    }

    /**
     * 以M为单位的自适应单位格式化
     *
     * @param size 待格式化字节数
     * @return 格式化后的字符串
     */
    public static String formatSize(long size) {
        long kSize = size / 1024;

        if (kSize < 1024) {
            return String.format("%dK", kSize);
        }
        // Example: 3,000,000 bytes gives a kSize of 2929, shown as 2.9M. Anything below 1024K is
        // shown as a whole number of K.
        return String.format("%.1fM", kSize / 1024.0f);
    }

    /**
     * 获取Block大小
     */
    class BlockSizeReader {
        @SuppressWarnings("deprecation")
        public long getBlockSize(StatFs fileState) {
            return fileState.getBlockSize();
        }
    }
}
