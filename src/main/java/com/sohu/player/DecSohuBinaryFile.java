/*
 * Records the path handed to dec2SBF. isLoaded becomes true after the first accepted call, and
 * SohuMediaPlayer.isSupportSohuPlayer depends on it.
 */
package com.sohu.player;

import android.content.Context;

import java.io.File;

/**
 * 登记播放内核文件：path 为空表示内核随 assets 提供，否则须是已存在的文件
 */
public class DecSohuBinaryFile {

    private static String binaryPath;

    public static synchronized boolean dec2SBF(Context context, String path) {
        DLog.d("DecSohuBinaryFile", "dec2SBF " + path);
        // isFile also rejects a directory path. A rejected call returns false and leaves any
        // earlier registration in place.
        if (path == null || (path.length() > 0 && !new File(path).isFile())) {
            return false;
        }
        binaryPath = path;
        return true;
    }

    public static synchronized boolean isLoaded() {
        return binaryPath != null;
    }
}
